/*
 * Network helpers: two ways to open an HTTP response stream, a reader that turns a stream into
 * text, checks of the active connection, and small UI shortcuts. openGetStream and openPostStream
 * return the body stream only for status 200 and null otherwise, leaving the caller to read and
 * close it, for example with readStreamToString, which decodes as gb2312 and does not close its
 * input.
 */
package com.zs108.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class NetworkUtils {
   /**
    * Uses Apache HttpClient with 30 s connect and read timeouts; any exception, such as a bad URL
    * or a timeout, is logged and yields null.
    */
   public static InputStream openGetStream(String url) {
      InputStream content;
      try {
         BasicHttpParams params = new BasicHttpParams();
         HttpConnectionParams.setConnectionTimeout(params, 30000);
         HttpConnectionParams.setSoTimeout(params, 30000);
         HttpGet get = new HttpGet(url);
         HttpResponse response = new DefaultHttpClient(params).execute(get);
         // A non-200 response aborts the request and returns null.
         if(HttpURLConnection.HTTP_OK != response.getStatusLine().getStatusCode()) {
            get.abort();
            return null;
         }

         // The caller reads and closes this stream.
         content = response.getEntity().getContent();
      } catch (Exception e) {
         Logger.log("UpdateManager err:" + e.toString());
         content = null;
      }

      return content;
   }

   /**
    * Builds a form-encoded body from params, encoding each value with the given charset unless
    * encoding is null, and POSTs it with HttpURLConnection.
    */
   public static InputStream openPostStream(String url, Map params, String encoding) {
      try {
         StringBuffer body = new StringBuffer();
         Iterator iterator = params.entrySet().iterator();

         while(true) {
            if(!iterator.hasNext()) {
               // Removes the trailing "&"; with empty params the buffer is empty and has none.
               if(body.length() > 0) {
                  body.deleteCharAt(body.length() - 1);
               }
               String content = body.toString();
               HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
               connection.setDoOutput(true);
               connection.setDoInput(true);
               connection.setRequestMethod("POST");
               connection.setUseCaches(false);
               connection.setInstanceFollowRedirects(true);
               // Only connecting is limited, to 6 s; no read timeout is set, so a stalled reply
               // blocks the caller.
               connection.setConnectTimeout(6000);
               connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
               connection.setRequestProperty("Connection", "Keep-Alive");
               connection.setRequestProperty("Charset", "UTF-8");
               DataOutputStream output = new DataOutputStream(connection.getOutputStream());
               // The body bytes are UTF-8 whatever encoding was given for the values.
               output.write(content.getBytes("UTF-8"));
               output.flush();
               output.close();
               if(HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                  return connection.getInputStream();
               }
               // Any non-200 status drops the connection and leaves the loop, so the method
               // returns null.
               connection.disconnect();
               break;
            }

            Map.Entry entry = (Map.Entry)iterator.next();
            Logger.log("key = " + entry.getKey() + " value = " + entry.getValue());
            if(encoding != null) {
               // For {a="1", b="x y"} with UTF-8 the body becomes "a=1&b=x+y"; keys are never
               // encoded and pair order follows the map's iteration.
               body.append((String)entry.getKey()).append("=")
                     .append(URLEncoder.encode((String)entry.getValue(), encoding));
            } else {
               body.append((String)entry.getKey()).append("=").append((String)entry.getValue());
            }

            body.append("&");
         }
      } catch (UnsupportedEncodingException e) {
         Logger.log("getInputStreamByPost  tool_err1:" + e.toString());
      } catch (MalformedURLException e) {
         Logger.log("getInputStreamByPost  tool_err2:" + e.toString());
      } catch (ProtocolException e) {
         Logger.log("getInputStreamByPost  tool_err3:" + e.toString());
      } catch (IOException e) {
         Logger.log("getInputStreamByPost  tool_err4:" + e.toString());
      }

      return null;
   }

   /**
    * An exception other than IOException, such as a null input, ends reading silently and the
    * bytes so far are decoded, so a null input gives an empty string.
    */
   public static String readStreamToString(InputStream input) {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];

      try {
         // A read error stops reading and returns null.
         while(true) {
            int read = input.read(buffer, 0, 1024);
            if(read == -1) {
               break;
            }

            output.write(buffer, 0, read);
         }
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      } catch (Exception e) {
      }

      String text;
      try {
         text = new String(output.toByteArray(), "gb2312");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
         text = null;
      }

      return text;
   }

   /**
    * Opens the system wireless settings for a result with request code 0, which the activity's
    * onActivityResult receives; a failure to start is ignored.
    */
   public static void openWirelessSettings(Activity activity) {
      try {
         activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Shows a long toast, centred on screen when centered is true and at the default position
    * otherwise.
    */
   public static void showToast(Context context, String text, boolean centered) {
      Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
      if(centered) {
         toast.setGravity(Gravity.CENTER, 0, 0);
      }

      toast.show();
   }

   /**
    * True only when the service exists and the active network is both reported connected and in
    * state CONNECTED; a missing service, no network or any exception gives false.
    */
   public static boolean isNetworkConnected(Context context) {
      try {
         ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
         if(manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if(info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
               return true;
            }
         }
      } catch (Exception e) {
         Log.v("error", e.toString());
      }

      return false;
   }

   // 1 = wifi, 2 = mobile, 0 = none or unknown
   public static int getNetworkType(Context context) {
      int type = 0;

      try {
         // A missing service, a disconnected network or an exception all leave the result at 0.
         ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
         if(manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if(info != null && info.isConnected()) {
               // Any type other than wifi and mobile falls through to 0.
               if(ConnectivityManager.TYPE_WIFI == info.getType()) {
                  return 1;
               }

               if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
                  return 2;
               }
            }
         }

         type = 0;
      } catch (Exception e) {
      }

      return type;
   }
}
