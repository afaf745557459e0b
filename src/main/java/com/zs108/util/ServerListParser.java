/*
 * SAX handler that turns a server-list XML document into Server objects added to the shared
 * ServerRegistry.servers list. startElement records the local name of the element just opened, and
 * characters appends text to the field for that tag. endElement clears the tag; on a closing
 * server element it builds a Server from the gathered fields and resets them for the next server.
 */
package com.zs108.util;

import com.zs108.bean.Server;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ServerListParser extends DefaultHandler {
   /**
    * Local name of the element whose text is being read; it is null between elements, so
    * whitespace between tags is dropped.
    */
   private String currentTag;
   private String serverId;
   private String serverName;
   private String serverState;
   private String serverGrade;
   private String info1;
   private String info2;
   private String info3;
   private String info4;
   private String info5;
   
   {
	   this.currentTag = null;
	   this.serverId = null;
	   this.serverName = null;
	   this.serverState = null;
	   this.serverGrade = null;
	   this.info1 = null;
	   this.info2 = null;
	   this.info3 = null;
	   this.info4 = null;
	   this.info5 = null;
   }

   @Override
   public final void characters(char[] ch, int start, int length) {
      if(this.currentTag != null) {
         if(this.currentTag.compareTo("id") == 0) {
            if(this.serverId == null) {
               this.serverId = "";
            }

            this.serverId += new String(ch, start, length);
         } else if(this.currentTag.compareTo("name") == 0) {
            if(this.serverName == null) {
               this.serverName = "";
            }

            this.serverName += new String(ch, start, length);
         } else if(this.currentTag.compareTo("state") == 0) {
            if(this.serverState == null) {
               this.serverState = "";
            }

            this.serverState += new String(ch, start, length);
         } else if(this.currentTag.compareTo("s") == 0) {
            if(this.serverGrade == null) {
               this.serverGrade = "";
            }

            this.serverGrade += new String(ch, start, length);
         } else if(this.currentTag.compareTo("a1") == 0) {
            if(this.info1 == null) {
               this.info1 = "";
            }

            this.info1 += new String(ch, start, length);
         } else if(this.currentTag.compareTo("a2") == 0) {
            if(this.info2 == null) {
               this.info2 = "";
            }

            this.info2 += new String(ch, start, length);
         } else if(this.currentTag.compareTo("a3") == 0) {
            if(this.info3 == null) {
               this.info3 = "";
            }

            this.info3 += new String(ch, start, length);
         } else if(this.currentTag.compareTo("a4") == 0) {
            if(this.info4 == null) {
               this.info4 = "";
            }

            this.info4 += new String(ch, start, length);
         } else if(this.currentTag.compareTo("a5") == 0) {
            if(this.info5 == null) {
               this.info5 = "";
            }

            this.info5 += new String(ch, start, length);
         }
      }

   }

   @Override
   public final void endElement(String uri, String localName, String qName) {
      // Matching uses localName, not qName, both for server and for the field tags.
      if(localName.equals("server")) {
         Server server = new Server();
         server.id = this.serverId;
         server.name = this.serverName;
         server.state = this.serverState;
         server.server_grade = this.serverGrade;
         // Info texts are added in a1 to a5 order and absent ones are skipped, so a server with
         // only a2 "x" and a4 "y" gets the list [x, y].
         if(this.info1 != null) {
            server.serverInfo.add(this.info1);
         }

         if(this.info2 != null) {
            server.serverInfo.add(this.info2);
         }

         if(this.info3 != null) {
            server.serverInfo.add(this.info3);
         }

         if(this.info4 != null) {
            server.serverInfo.add(this.info4);
         }

         if(this.info5 != null) {
            server.serverInfo.add(this.info5);
         }

         // Servers are appended without a duplicate check, so parsing the same document twice
         // lists each server twice.
         ServerRegistry.servers.add(server);
         this.info1 = null;
         this.info2 = null;
         this.info3 = null;
         this.info4 = null;
         this.info5 = null;
         this.serverId = null;
         this.serverName = null;
         this.serverState = null;
         this.serverGrade = null;
      }

      this.currentTag = null;
   }

   @Override
   public final void startElement(String uri, String localName, String qName, Attributes attributes) {
      this.currentTag = localName;
   }
}
