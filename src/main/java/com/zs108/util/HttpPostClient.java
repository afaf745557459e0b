/*
 * Sends a POST to the game server and returns the response body as text, or one of three fixed
 * error strings. postRequest builds the URL from the configured base, switching to the debug base
 * in debug mode, and appends a query string from params. It puts the pwd value into a header and,
 * when data is non-empty, into a form body. decodeGbk only serves the logging.
 */
package com.zs108.util;

import com.zs108.Interface.GameAPIConst;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpPostClient {
   /**
    * When set, proxyHost becomes the client's default route proxy for each request.
    */
   private static boolean useProxy = false;
   private static HttpHost proxyHost = null;

   public static String postRequest(String path, HashMap params, byte[] data) {
      String result;
      try {
         String serverUrl = GameAPIConst.GAME_SERVER_URL;
         if(GameAPIConst.GAME_Mode_DEBUG) {
            serverUrl = GameAPIConst.GAME_SERVER_URL_DEBUG;
         }

         String url = serverUrl + path;
         DefaultHttpClient client = new DefaultHttpClient();
         HttpParams httpParams = client.getParams();
         HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
         HttpConnectionParams.setSoTimeout(httpParams, 20000);
         // Redirects are not followed, so a 3xx response's body is returned as it is.
         httpParams.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
         HttpProtocolParams.setUseExpectContinue(client.getParams(), false);
         if(useProxy) {
            httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
         }

         HttpPost post = new HttpPost();
         if(params != null) {
            // The query starts with "?" and each pair adds "&key=value" without encoding, so path
            // "/login" with uid 7 becomes base + "/login?&uid=7"; pair order follows the HashMap.
            url = url + "?";

            for(String key : (Set<String>) params.keySet()) {
               // the password value is masked in the log
               String loggedValue = key.compareTo("pwd") == 0 ? "***" : (String)params.get(key);
               Logger.log("key = " + key + " value = " + loggedValue);
               if(key.compareTo("pwd") == 0) {
                  post.addHeader(key, (String)params.get(key));
               } else {
                  url = url + "&" + key + "=" + params.get(key);
               }
            }
         }

         Logger.log("url = " + url);
         post.setURI(new URI(url));
         Logger.log("data.length = " + (data == null ? 0 : data.length) + "data = "
               + (data == null ? null : decodeGbk(data, data.length)));
         if(data != null && data.length > 0) {
            List pairs = new ArrayList();
            // The form body carries only pwd; data itself is logged but never sent.
            pairs.add(new BasicNameValuePair("pwd", (String)params.get("pwd")));
            post.setEntity(new UrlEncodedFormEntity(pairs));
         }

         HttpResponse response = client.execute(post);
         // The status code is only logged; the body of any status is read and returned.
         Logger.log("retcode = " + response.getStatusLine().getStatusCode());
         InputStream content = response.getEntity().getContent();
         byte[] buffer = new byte[256];
         ByteArrayOutputStream output = new ByteArrayOutputStream();

         while(true) {
            int read = content.read(buffer);
            if(-1 == read) {
               break;
            }

            output.write(buffer, 0, read);
         }

         // The body is decoded as UTF-8 only after all bytes are collected, so multibyte
         // characters split across 256-byte reads stay intact.
         result = new String(output.toByteArray(), "UTF-8");
         content.close();
         output.close();
         client.getConnectionManager().shutdown();
      } catch (SocketTimeoutException e) {
         result = "TimeOutError";
         Logger.log("TimeOutError");
      } catch (ConnectException e) {
         result = "ConnectError";
         Logger.log("ConnectError");
      } catch (Exception e) {
         result = "OtherError";
         Logger.log("err:" + e.toString());
      }

      Logger.log("retStr = " + result);
      return result;
   }

   // decodes the bytes up to the first zero byte as GBK text
   private static String decodeGbk(byte[] bytes, int length) {
      int textLength = 0;

      // Counts the bytes before the first zero or before length, so {0x41, 0x42, 0, 0x43} gives 2
      // and decodes to "AB".
      for(int index = 0; index < length && bytes[index] != 0; ++textLength) {
         ++index;
      }

      byte[] textBytes = new byte[textLength];
      System.arraycopy(bytes, 0, textBytes, 0, textLength);

      String text;
      try {
         text = new String(textBytes, "GBK");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
         text = null;
      }

      return text;
   }
}
