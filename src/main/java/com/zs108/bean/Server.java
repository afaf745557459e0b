package com.zs108.bean;

import java.util.ArrayList;

/**
 * One game server from the server list; ServerListParser fills it.
 */
public final class Server {
   public String id;
   public String name;
   public String state;
   public String server_grade;
   /**
    * Untyped list, filled by ServerListParser.
    */
   public ArrayList serverInfo = new ArrayList();
}
