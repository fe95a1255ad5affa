/*
 * Client-side calls to a remote service: each public static method sends one POST to a path under
 * Constant.WebServiceURL and turns the reply text into an entity object. Most methods fill a
 * HashMap of string fields, open a fresh HttpURLConnection and pass both to returnValue, which
 * encodes the body, reads the reply only on status 200 and always disconnects; Gson then maps that
 * text onto the requested class or TypeToken. The two image uploads instead compress a Bitmap to
 * JPEG, Base64 it and post it through the Apache HttpClient. The class keeps no state of its own
 * beyond the values read from Constant, and every call blocks its thread until the exchange ends.
 * Network errors, non-200 statuses and bad JSON all surface as a null return rather than an
 * exception, except for steps placed before a try.
 */
package org.oblator.com.webservice;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.oblator.com.entity.AccountList;
import org.oblator.com.entity.ApplyList;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.entity.BasicinFormation;
import org.oblator.com.entity.CDriverInfo;
import org.oblator.com.entity.COrderInfo;
import org.oblator.com.entity.CancelReason;
import org.oblator.com.entity.CaptainInfo;
import org.oblator.com.entity.CityAddressInfo;
import org.oblator.com.entity.CityPriceInfo;
import org.oblator.com.entity.CouponsInfo;
import org.oblator.com.entity.DietailInfo;
import org.oblator.com.entity.Driver;
import org.oblator.com.entity.DriverList;
import org.oblator.com.entity.DriverLocation;
import org.oblator.com.entity.DriverStateInfo;
import org.oblator.com.entity.ExpandableData;
import org.oblator.com.entity.HistoricalContactsList;
import org.oblator.com.entity.IdentityInformation;
import org.oblator.com.entity.ImageLook;
import org.oblator.com.entity.InsuranceText;
import org.oblator.com.entity.LicenseInformation;
import org.oblator.com.entity.Message;
import org.oblator.com.entity.MyDimensionalInfo;
import org.oblator.com.entity.MyOrderList;
import org.oblator.com.entity.Negotiation;
import org.oblator.com.entity.OrdrChargeInfo;
import org.oblator.com.entity.PersonalCenterinfo;
import org.oblator.com.entity.PersonalInformation;
import org.oblator.com.entity.RebateList;
import org.oblator.com.entity.ShareContentInfo;
import org.oblator.com.entity.TotalOrderList;
import org.oblator.com.entity.TwoItem;
import org.oblator.com.entity.Undone;
import org.oblator.com.entity.UpdateInfo;
import org.oblator.com.entity.UserChanQuan_Info;
import org.oblator.com.entity.WaitingInfo;
import org.oblator.com.entity.WaitingList;
import org.oblator.com.util.Base64Coder;
import org.oblator.com.util.Constant;
import org.oblator.com.util.Debug;

/**
 * Static methods only and no fields, so one call cannot affect another; each call opens, uses and
 * closes its own connection, and the only shared inputs are Constant.WebServiceURL and
 * Constant.thisKey.
 */
public class WebService {

    /**
     * Sends params as a form body over a connection the caller has opened and configured but not
     * yet connected, and returns the reply text. It returns null when the status is not 200 or an
     * IOException occurs. The connection is disconnected before returning, so it cannot be used
     * again.
     */
    private static String returnValue(Map<String, Object> params, HttpURLConnection connection)
    {
        String value = null;
        try
        {
            // getOutputStream refuses to work unless output is enabled, so this has to come before
            // the write below; without it the request would carry no body.
            connection.setDoOutput(true);
            StringBuilder builder = new StringBuilder();
            // Pairs come out in HashMap iteration order, not the order the caller put them in, so
            // the server has to accept any order. Only values are URL-encoded and the last pair
            // keeps a trailing '&'. For example {sid="7", dizhi="a b"} can become
            // "sid=7&dizhi=a+b&", because URLEncoder turns a space into '+'.
            for (String key : params.keySet())
            {
                // String.valueOf turns a null value into the text null, so a missing argument is
                // still sent as a field with that text rather than being left out.
                builder.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8")).append("&");
            }
            // Opening the output stream connects to the server; after this the method and request
            // properties set by the caller can no longer be changed.
            OutputStream out = connection.getOutputStream();
            // After percent-encoding, the values are plain ASCII. The keys are written unencoded,
            // so the platform default charset used by getBytes only affects the keys.
            out.write(builder.toString().getBytes());
            // The logged text holds only the key names, not the values.
            Debug.info("info", "----params:" + params.keySet());
            // getResponseCode finishes sending the request and waits for the status. Any status
            // other than 200 leaves value null, and callers then get a null result from Gson.
            if (connection.getResponseCode() == 200)
            {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies the reply in 1024-byte chunks until read returns -1 at end of stream, so
                // replies of any length are gathered before decoding.
                byte[] bt = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(bt)) != -1)
                {
                    baos.write(bt, 0, len);
                }
                // ByteArrayOutputStream.toString decodes with the platform default charset, not
                // the Charset request property set by the callers.
                value = baos.toString();
                Debug.info("back", "----value:" + value);
                baos.close();
                inputStream.close();
                out.close();
            }
        } catch (IOException e)
        {
            // Only IOException is absorbed here. Runtime exceptions, such as a
            // NullPointerException from a null params map, escape to the caller's own catch, which
            // also ends in a null return.
            e.printStackTrace();
        } finally
        {
            // With a null connection, setDoOutput has already thrown. This check keeps finally
            // from throwing a second NullPointerException that would hide the first one.
            if (connection != null)
            {
                // Runs on success and on failure alike, so the connection is released even when
                // reading or writing threw.
                connection.disconnect();
            }
        }
        // Null means either no 200 reply or an IOException; the caller cannot tell these cases
        // apart from the return value.
        return value;
    }

    /**
     * A variant of returnValue that writes values without URL-encoding and removes the final '&'.
     * Callers must therefore pass values that are already form-safe, because a raw '&' or '='
     * inside a value would split it into extra fields. It catches every Exception, not only
     * IOException, and returns null in those cases.
     */
    private static String returnValueImage(Map<String, Object> params, HttpURLConnection connection)
    {
        String value = null;
        try
        {
            connection.setDoOutput(true);
            StringBuilder builder = new StringBuilder();
            for (String key : params.keySet())
            {
                // The value is appended through its toString, so a null becomes the text null and
                // nothing is escaped.
                builder.append(key).append("=").append(params.get(key)).append("&");
            }
            // Removes the trailing '&'. With an empty params map the builder is empty,
            // deleteCharAt(-1) throws StringIndexOutOfBoundsException and the catch below makes
            // the method return null before anything is written.
            builder.deleteCharAt(builder.length() - 1);
            System.out.println("----------:" + builder);
            OutputStream out = connection.getOutputStream();
            out.write(builder.toString().getBytes());
            // This first getResponseCode already sends the request and reads the status; the check
            // in the if below gets the same cached code and does not send again.
            Debug.info("info", "----图片params:" + connection.getResponseCode() + params.toString());
            Debug.info("info", "----图片Back:" + connection.getErrorStream().toString());
            Debug.info("info", "----图片Back:" + connection.getContent());
            System.out.println(connection.toString());
            if (connection.getResponseCode() == 200)
            {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] bt = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(bt)) != -1)
                {
                    baos.write(bt, 0, len);
                }
                // Decoded with the platform default charset, as in returnValue.
                value = baos.toString();
                Debug.info("back", "----图片value:" + value);
                baos.close();
                inputStream.close();
                out.close();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
        return value;
    }

    /**
     * Logs in with the given credentials and account type and returns the parsed DriverStateInfo.
     * It returns null if the request fails, the status is not 200, or the reply does not parse as
     * that class.
     */
    public static DriverStateInfo userlogin(String username, String password, String type)
    {
        String path = Constant.WebServiceURL + "/login";
        DriverStateInfo status = null;
        try
        {
            // Each call makes a new connection. openConnection does not contact the server yet, so
            // the method and properties can still be set until returnValue opens the output
            // stream.
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            // The server receives Charset as an ordinary request header. It does not change how
            // returnValue encodes the body or decodes the reply.
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("username", username);
            params.put("password", password);
            params.put("type", type);
            // phonetype is always the string "1" for this login; the caller cannot choose it.
            params.put("phonetype", String.valueOf(1));
            // The shared Constant.thisKey goes out under the field name key, as in most methods
            // below that send it.
            params.put("key", Constant.thisKey);
            String returnValue = returnValue(params, conn);
            // Gson returns null for a null string, so a non-200 reply gives a null status without
            // an exception. Malformed JSON throws JsonSyntaxException, which the catch below also
            // turns into null.
            status = new Gson().fromJson(returnValue, DriverStateInfo.class);
        } catch (Exception e)
        {
            // The printed stack trace is the only record of the failure; the caller sees only the
            // null return.
            e.printStackTrace();
        }
        return status;
    }

    //上传坐标
    public static Message onUploading(String sid, String lng, String lat, String address, String bearing, String city)
    {
        // The parameter order is lng before lat, and they are sent as lng1 and lat1. Callers must
        // follow the declared order, because swapped arguments would still be accepted here
        // without complaint. The dizhi field takes the address argument, and the reply is a
        // Message, or null on any failure.
        String path = Constant.WebServiceURL + "/uploadaddress";
        Message status = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid", sid);
            params.put("lat1", lat);
            params.put("lng1", lng);
            params.put("dizhi", address);
            params.put("bearing", bearing);
            params.put("city", city);
            params.put("key", Constant.thisKey);
            String returnValue = returnValue(params, conn);
            status = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

    public static Message valiDation(String num)
    {
        // Asks for a verification code for num. Unlike the other methods here, the shared key goes
        // out under the field name thisKey instead of key, and the server sees exactly that name.
        String path = Constant.WebServiceURL + "/getVerificationCode";
        Message status = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("num", num);
            params.put("thisKey", Constant.thisKey);
            String returnValue = returnValue(params, conn);
            status = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

    public static Message getfindvalidation(String username, String chk)
    {
        // Sends username and chk to the forgot-password path without any shared key field; returns
        // the server's Message, or null when nothing usable comes back.
        String path = Constant.WebServiceURL + "/forgetPassword";
        Message status = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("username", username);
            params.put("chk", chk);
            String returnValue = returnValue(params, conn);
            status = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

    public static Message resetpassword(String username, String pwd)
    {
        // Sends username and the new pwd only; neither a chk code nor the shared key is part of
        // this request.
        String path = Constant.WebServiceURL + "/resetPassword";
        Message status = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("username", username);
            params.put("pwd", pwd);
            String returnValue = returnValue(params, conn);
            status = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

    public static Message regiStered(String username, String password, String chk, String city, String area, String idnumber, String name)
    {
        // Sends seven caller fields, including chk and idnumber, under keys spelled like the
        // parameters. As in returnValue, a null argument goes out as the text null rather than
        // being dropped.
        String path = Constant.WebServiceURL + "/driverRegist";
        Message status = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("username", username);
            params.put("password", password);
            params.put("chk", chk);
            params.put("city", city);
            params.put("area", area);
            params.put("idnumber", idnumber);
            params.put("name", name);
            String returnValue = returnValue(params, conn);
            status = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

    public static PersonalCenterinfo personalcenter(String sid, String city, String area)
    {
        // Uses a raw Map, which returnValue accepts without a type check. Non-null String values
        // pass through String.valueOf unchanged, so the raw type makes no difference to the body.
        String path = Constant.WebServiceURL + "/personalInfo";
        PersonalCenterinfo status = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("city", city);
            params.put("area", area);
            // Unlike the log inside returnValue, this prints the whole map with its values to
            // standard output.
            System.out.println("-----------司机个人信息中心:" + params.toString());
            String returnValue = returnValue(params, conn);
            status = new Gson().fromJson(returnValue, PersonalCenterinfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

    public static Message selfBuiltSingle(String usertel, String startaddr, String jingdu, String weidu, String sid, String jId, String fixedprice)
    {
        // Posts usertel, startaddr, the jingdu and weidu pair, sid and fixedprice to
        // /selfBuiltOrder. jId goes out under the key j_id. The Message reply holds the server's
        // answer, and null means the request or parsing failed.
        String path = Constant.WebServiceURL + "/selfBuiltOrder";
        Message status = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("usertel", usertel);
            params.put("startaddr", startaddr);
            params.put("jingdu", jingdu);
            params.put("weidu", weidu);
            params.put("sid", sid);
            params.put("j_id", jId);
            params.put("fixedprice", fixedprice);
            // Log.i writes the full map, values included, under the tag back.
            Log.i("back", "---------Json(selfBuiltOrder) " + params.toString());
            String returnValue = returnValue(params, conn);
            status = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

    public static MyOrderList myorder(String sid)
    {
        // Fetches /orderHistory for sid. String.valueOf on a String returns the same text, and on
        // null gives "null", which matches what returnValue would send anyway.
        String path = Constant.WebServiceURL + "/orderHistory";
        MyOrderList status = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid", String.valueOf(sid));
            String returnValue = returnValue(params, conn);
            // A reply that does not fit MyOrderList's layout throws inside Gson and the method
            // returns null.
            status = new Gson().fromJson(returnValue, MyOrderList.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

    public static MyOrderList mysend(String sid)
    {
        // Same request shape as myorder but against /myDistributeOrder. The reply is parsed into
        // the same MyOrderList type, so both paths must answer with the same JSON layout.
        String path = Constant.WebServiceURL + "/myDistributeOrder";
        MyOrderList list = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid",
                    String.valueOf(sid));
            String returnValue = returnValue(params, conn);
            list = new Gson().fromJson(returnValue, MyOrderList.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    public static MyOrderList sendSingle(String sid)
    {
        // A third MyOrderList query, on /nowDistributeOrder, with sid as the only field and no
        // shared key.
        String path = Constant.WebServiceURL + "/nowDistributeOrder";
        MyOrderList single = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid",
                    String.valueOf(sid));
            String returnValue = returnValue(params, conn);
            single = new Gson().fromJson(returnValue, MyOrderList.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return single;
    }

    public static RebateList SendSinglerebateList(String sid)
    {
        // Requests /orderRebate for sid and parses the reply into RebateList; returns null on any
        // failure.
        String path = Constant.WebServiceURL + "/orderRebate";
        RebateList status = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid", sid);
            String returnValue = returnValue(params, conn);
            status = new Gson().fromJson(returnValue, RebateList.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

    //历史联系人
    public static HistoricalContactsList getHistoricalContacts(String sid)
    {
        // Sends sid alone, without the shared key, and maps the reply onto HistoricalContactsList.
        String path = Constant.WebServiceURL + "/historicalContacts";
        HistoricalContactsList list = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid",
                    sid);
            String returnValue = returnValue(params, conn);
            list = new Gson().fromJson(returnValue, HistoricalContactsList.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    public static AccountList myAccount(String sid, String sdate)
    {
        // sdate is passed through as given. Nothing here parses or checks it, so its format must
        // already be what the server expects.
        String path = Constant.WebServiceURL + "/myAccounts";
        AccountList accountlist = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid",
                    sid);
            params.put("sdate",
                    sdate);
            String returnValue = returnValue(params, conn);
            accountlist = new Gson().fromJson(returnValue, AccountList.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return accountlist;
    }

    public static TotalOrderList totalOrder(String sid, String sdate)
    {
        // Sends the same sid and sdate pair as myAccount, but to the statistics path, and parses
        // the reply into TotalOrderList.
        String path = Constant.WebServiceURL + "/myOrderStatistics";
        TotalOrderList totallist = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid",
                    sid);
            params.put("sdate",
                    sdate);
            String returnValue = returnValue(params, conn);
            totallist = new Gson().fromJson(returnValue, TotalOrderList.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return totallist;
    }

    //获取司机列表
    public static DriverList getDriver(String lat, String lng, String sid)
    {
        // Like onUploading, this sends the coordinates as lat1 and lng1, but here the parameter
        // list puts lat before lng. The two methods therefore take coordinates in opposite orders,
        // and callers must follow each signature. The shared key is added.
        String path = Constant.WebServiceURL + "/driverListMap";
        DriverList single = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("lng1", lng);
            params.put("lat1", lat);
            params.put("sid", sid);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----driverListMap获取司机列表:0");
            Log.i("back", "---------Json(driverListMap):" + params.toString());
            String returnValue = returnValue(params, conn);
            // A null or unparsable reply leaves single null.
            single = new Gson().fromJson(returnValue, DriverList.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return single;
    }

    //发送指派单
    public static Message Sendorder(String s_id, String tel, String uname, String chufadi, String mudidi, String dtype, String scount,
                                    String ftype, String paidanfei, String jingdu, String weidu, String jindu1, String weidu1, String jchufa, String jmudi)
    {
        // Posts fifteen caller fields to /bookManyDrivers, each under a key spelled like its
        // parameter, including jindu1 beside weidu1. No shared key field is sent. Returns a
        // Message, or null on failure.
        String path = Constant.WebServiceURL + "/bookManyDrivers";
        Message single = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("s_id", s_id);
            params.put("tel", tel);
            params.put("uname", uname);
            params.put("chufadi", chufadi);
            params.put("mudidi", mudidi);
            params.put("dtype", dtype);
            params.put("scount", scount);
            params.put("ftype", ftype);
            params.put("paidanfei", paidanfei);
            params.put("jingdu", jingdu);
            params.put("weidu", weidu);
            params.put("jindu1", jindu1);
            params.put("weidu1", weidu1);
            params.put("jchufa", jchufa);
            params.put("jmudi", jmudi);
            Debug.info("info", "----bookManyDrivers派单:0");
            String returnValue = returnValue(params, conn);
            single = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return single;
    }

    //司机待接单列表
    public static WaitingList getWaitingList(String sid, String lng, String lat)
    {
        // Takes sid, then lng, then lat, and sends them as sid, lng1 and lat1 without the shared
        // key; the reply is parsed into WaitingList.
        String path = Constant.WebServiceURL + "/notTakeOrder";
        WaitingList list = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("lng1", lng);
            params.put("lat1", lat);
            Debug.info("info", "----notTakeOrder司机待接单列表:0");
            // Prints the full parameter map, values included, to standard output before the
            // request.
            System.out.println("-----------Json(notTakeOrder):" + params.toString());

            String returnValue = returnValue(params, conn);
            list = new Gson().fromJson(returnValue, WaitingList.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    //获取城市价格
    public static BaseListT<CityPriceInfo> getCityPriceList(String sid, String cityname)
    {
        // Fetches the price list for cityname with sid and returns it typed as
        // BaseListT<CityPriceInfo>, or null when the call or parse fails.
        String path = Constant.WebServiceURL + "/cityprice";
        BaseListT<CityPriceInfo> list = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("cityname", cityname);
            Debug.info("info", "----cityprice获取城市价格:0");
            System.out.println("-----------Json(cityprice):" + params.toString());

            String returnValue = returnValue(params, conn);
            // BaseListT is generic, so this anonymous TypeToken subclass records
            // BaseListT<CityPriceInfo> and Gson fills the list with CityPriceInfo objects. With
            // BaseListT.class alone the element type would be lost and the elements would not be
            // CityPriceInfo.
            Type type = new TypeToken<BaseListT<CityPriceInfo>>() {
            }.getType();
            list = new Gson().fromJson(returnValue, type);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    public static Message onOrderState(String did, String dssat, String address)
    {
        // Sends did, dssat and address exactly as given to /newdsjsat and returns the server's
        // Message, or null on failure.
        String path = Constant.WebServiceURL + "/newdsjsat";
        Message list = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("did", did);
            params.put("dssat", dssat);
            params.put("address", address);
            Debug.info("info", "----newdsjsat订单状态:0");
            String returnValue = returnValue(params, conn);
            list = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    public static Message startListenSingle(String sid, String jingdu, String weidu, String dizhi, String type)
    {
        // Posts sid with jingdu, weidu, dizhi and type to /listeningList. No shared key is added.
        // Returns a Message, or null.
        String path = Constant.WebServiceURL + "/listeningList";
        Message list = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid", sid);
            params.put("jingdu", jingdu);
            params.put("weidu", weidu);
            params.put("dizhi", dizhi);
            params.put("type", type);
            String returnValue = returnValue(params, conn);
            list = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    public static Message getAutomatic(String sid, String type)
    {
        // Sends sid, type and the shared key to /upstat. The returned Message is the only sign of
        // success, and null means nothing usable came back.
        String path = Constant.WebServiceURL + "/upstat";
        Message list = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid", sid);
            params.put("type", type);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----upstat:0");
            String returnValue = returnValue(params, conn);
            list = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    //订单取消理由
    public static CancelReason onWebCancel(String did, String sid)
    {
        // Sends both did and sid, and maps the reply onto CancelReason.
        String path = Constant.WebServiceURL + "/khcancelreason";
        CancelReason list = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("did", did);
            params.put("sid", sid);
            Debug.info("info", "----khcancelreason订单取消理由:0");
            String returnValue = returnValue(params, conn);
            list = new Gson().fromJson(returnValue, CancelReason.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    // 结束代驾
    public static Message onDriveover(String did, String josntext, String jlicheng, String waittime,
                                      String daimoney, String shimoney, String qilicheng, String qimoney, String morelicheng,
                                      String moremoney, String waitmoney, String mudidi, String city)
    {
        // Sends thirteen string fields to /driveover under keys spelled like the parameters. No
        // number formatting happens here, so callers must render amounts and counts as text
        // beforehand.
        String path = Constant.WebServiceURL + "/driveover";
        Message list = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("did", did);
            params.put("josntext", josntext);
            params.put("jlicheng", jlicheng);
            params.put("waittime", waittime);
            params.put("daimoney", daimoney);
            params.put("shimoney", shimoney);
            params.put("qilicheng", qilicheng);
            params.put("qimoney", qimoney);
            params.put("morelicheng", morelicheng);
            params.put("moremoney", moremoney);
            params.put("waitmoney", waitmoney);
            params.put("mudidi", mudidi);
            params.put("city", city);
            Debug.info("info", "----driveover结束代驾:0");
            String returnValue = returnValue(params, conn);
            list = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    // 完结代驾
    public static Message onOrderEnd(String did)
    {
        // Only did is sent, to /jiedan; the Message reply or null is returned.
        String path = Constant.WebServiceURL + "/jiedan";
        Message list = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("did", did);
            Debug.info("info", "----jiedan完结订单:0");
            String returnValue = returnValue(params, conn);
            list = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    //我的订单详情
    public static DietailInfo getDetail(String did)
    {
        // Parses the reply into DietailInfo. getSendsingleDetail below does the same against
        // /mysenddetails, so the two differ only in path.
        String path = Constant.WebServiceURL + "/myorderdetails";
        DietailInfo details = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            Debug.info("info", "----myorderdetails我的订单明细:0");
            System.out.println("-----------Json(myAccounts):" + params.toString());
            String returnValue = returnValue(params, conn);
            details = new Gson().fromJson(returnValue, DietailInfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return details;
    }

    //我的派单详情
    public static DietailInfo getSendsingleDetail(String did)
    {
        // Same request and reply type as getDetail; only the path differs.
        String path = Constant.WebServiceURL + "/mysenddetails";
        DietailInfo details = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            Debug.info("info", "----mysenddetails我的派单明细:0");
            System.out.println("-----------Json(mysenddetails):" + params.toString());
            String returnValue = returnValue(params, conn);
            details = new Gson().fromJson(returnValue, DietailInfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return details;
    }

    //司机获取订单费用明细
    public static OrdrChargeInfo getOrderInfo(String did)
    {
        // Requests the charge breakdown for did from /sjgetdetails and parses it into
        // OrdrChargeInfo.
        String path = Constant.WebServiceURL + "/sjgetdetails";
        OrdrChargeInfo details = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            Debug.info("info", "----sjgetdetails获取订单费用明细:0");
            Log.i("back", "---------Json(sjgetdetails)getOrderInfo:" + params.toString());
            String returnValue = returnValue(params, conn);
            details = new Gson().fromJson(returnValue, OrdrChargeInfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return details;
    }

    //评价星星
    public static Message evaluationStar(String did, String pingfen, String josntext)
    {
        // pingfen is sent under the key d_pingfen, not pingfen, while did and josntext keep their
        // parameter names.
        String path = Constant.WebServiceURL + "/upevaluate";
        Message details = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("did", did);
            params.put("d_pingfen", pingfen);
            params.put("josntext", josntext);
            Debug.info("info", "----upevaluate评价:0");
            String returnValue = returnValue(params, conn);
            details = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return details;
    }

    //获取代付费名目
    public static Negotiation getNegotiation(String sid)
    {
        // Sends sid alone to /getdaifufei and maps the reply onto Negotiation.
        String path = Constant.WebServiceURL + "/getdaifufei";
        Negotiation details = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid", sid);
            Debug.info("info", "----getdaifufei获取代付费名:0");
            String returnValue = returnValue(params, conn);
            details = new Gson().fromJson(returnValue, Negotiation.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return details;
    }

    //添加代付费
    public static Message getDaiPay(String did, String fName, String fmoney)
    {
        // fName is sent as f_name, and fmoney is sent as text exactly as given.
        String path = Constant.WebServiceURL + "/updaifufei";
        Message details = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("did", did);
            params.put("f_name", fName);
            params.put("fmoney", fmoney);
            Debug.info("info", "----updaifufei:0");
            String returnValue = returnValue(params, conn);
            details = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return details;
    }

    //获取未完成订单
    public static Undone getUndone(String sid)
    {
        // Posts to /getunfinished without the shared key, while getUUndone below targets
        // /ugetunfinished and adds it. Both map onto Undone.
        String path = Constant.WebServiceURL + "/getunfinished";
        Undone details = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid", sid);
            String returnValue = returnValue(params, conn);
            details = new Gson().fromJson(returnValue, Undone.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return details;
    }

    //获取未完成订单
    public static Undone getUUndone(String sid)
    {
        // Besides the path, the difference from getUndone is the key field. Both log lines below
        // print Constant.thisKey itself along with the map.
        String path = Constant.WebServiceURL + "/ugetunfinished";
        Undone details = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);
            System.out.println("Json(u-getunfinished):" + Constant.thisKey + ":" + params.toString());
            Log.i("back", "---------Json(u-getunfinished):" + Constant.thisKey + ":" + params.toString());
            String returnValue = returnValue(params, conn);
            details = new Gson().fromJson(returnValue, Undone.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return details;
    }

    //软件更新
    public static UpdateInfo getUpdate(String value)
    {
        // Sends one field named value and parses the reply into UpdateInfo.
        String path = Constant.WebServiceURL + "/gengxin";
        UpdateInfo details = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("value", value);
            Debug.info("info", "----gengxin软件更新:0");
            String returnValue = returnValue(params, conn);
            details = new Gson().fromJson(returnValue, UpdateInfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return details;
    }

    //首页广告图片
    public static UpdateInfo advertising(String sid)
    {
        // Reuses UpdateInfo as the reply type for /getload, so that class must also fit this
        // path's JSON.
        String path = Constant.WebServiceURL + "/getload";
        UpdateInfo details = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid", sid);
            Debug.info("info", "----getload首页广告图片:0");
            String returnValue = returnValue(params, conn);
            details = new Gson().fromJson(returnValue, UpdateInfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return details;
    }

    /**
     * cityName is sent as cityname, together with uid, ytime and did. The Gson instance is built
     * before the request but used only after the reply text arrives.
     */
    public static CityPriceInfo getNewPrice(String uid, String cityName, String ytime, String did)
    {
        String path = Constant.WebServiceURL + "/didcityprice";
        CityPriceInfo price = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("uid", uid);
            params.put("ytime", ytime);
            params.put("cityname", cityName);
            params.put("did", did);
            Gson gson = new Gson();
            Log.i("back", "---------Json(didcityprice)getNewPrice:" + params.toString());
            String returnValue = returnValue(params, conn);
            price = gson.fromJson(returnValue, CityPriceInfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * Sends sid and area to /mydan and returns a UserChanQuan_Info, or null if the call or the
     * parse fails.
     */
    public static UserChanQuan_Info getUseChanQuan(String sid, String area)
    {
        String path = Constant.WebServiceURL + "/mydan";
        UserChanQuan_Info infos = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("area", area);
            Debug.info("info", "----mydan我的用单:0");
            Gson gson = new Gson();
            Log.i("back", "---------Json(mydan)getNewPrice:" + params.toString());
            String returnValue = returnValue(params, conn);
            infos = gson.fromJson(returnValue, UserChanQuan_Info.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Sends sid to /newrecommend and parses the reply into ShareContentInfo.
     */
    public static ShareContentInfo getShareContent(String sid)
    {
        String path = Constant.WebServiceURL + "/newrecommend";
        ShareContentInfo infos = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            Debug.info("info", "----newrecommend分享内容:0");
            Gson gson = new Gson();
            Log.i("back", "---------Json(recommend)getNewPrice:" + params.toString());
            String returnValue = returnValue(params, conn);
            infos = gson.fromJson(returnValue, ShareContentInfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Sends dnum and reason to /driverCancelOrder and returns the parsed reply, or null when the
     * request or parsing fails.
     */
    public static Message cancelOrder(String dnum, String reason)
    {
        String path = Constant.WebServiceURL + "/driverCancelOrder";
        Message infos = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("dnum", dnum);
            params.put("reason", reason);
            Debug.info("info", "----driverCancelOrder取消订单:0");
            Gson gson = new Gson();
            Log.i("back", "---------Json(driverCancelOrder)cancelOrder:" + params.toString());
            String returnValue = returnValue(params, conn);
            infos = gson.fromJson(returnValue, UserChanQuan_Info.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return infos;
    }

    public static WaitingInfo getdingdan(String sid, String did, String lng, String lat)
    {
        // Like getWaitingList, but it also names one order with did and parses a single
        // WaitingInfo instead of a list. lng and lat go out as lng1 and lat1.
        String path = Constant.WebServiceURL + "/newnotTakeOrder";
        WaitingInfo info = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("did", did);
            params.put("lng1", lng);
            params.put("lat1", lat);
            Debug.info("info", "----newnotTakeOrder订单:0");
            System.out.println("-----------Json(newnotTakeOrder):" + params.toString());

            String returnValue = returnValue(params, conn);
            info = new Gson().fromJson(returnValue, WaitingInfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    public static MyDimensionalInfo getDimensional(String sid)
    {
        // Sends sid alone to /saomajiandan and maps the reply onto MyDimensionalInfo.
        String path = Constant.WebServiceURL + "/saomajiandan";
        MyDimensionalInfo info = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            Debug.info("info", "----saomajiandan我的二维码:0");
            System.out.println("-----------Json(MyDimensionalInfo):" + params.toString());
            String returnValue = returnValue(params, conn);
            info = new Gson().fromJson(returnValue, MyDimensionalInfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    //获取队长资料
    public static CaptainInfo getCaptain(String sid)
    {
        // Sends sid to /getcaptain without the shared key and returns a CaptainInfo, or null.
        String path = Constant.WebServiceURL + "/getcaptain";
        CaptainInfo info = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid", sid);
            Debug.info("info", "----getcaptain队长资料:0");
            String returnValue = returnValue(params, conn);
            info = new Gson().fromJson(returnValue, CaptainInfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    //获取保险内容
    public static InsuranceText insuranceText(String area)
    {
        // Keyed only by area; neither sid nor the shared key is sent.
        String path = Constant.WebServiceURL + "/baoxiantxt";
        InsuranceText infos = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("area", area);
            Debug.info("info", "----baoxiantxt保险内容:0");
            System.out.println("-----------Json(insuranceText):" + params.toString());
            String returnValue = returnValue(params, conn);
            infos = new Gson().fromJson(returnValue, InsuranceText.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return infos;
    }

    //事故处理
    public static Object insuranceAccident(String did, String shigutype, String shangwang, String baojing, String baoan, String txt)
    {
        // Declared to return Object, but the value is always a Message or null, so callers must
        // cast. All six arguments are sent under keys spelled like the parameters.
        String path = Constant.WebServiceURL + "/baoaninfo";
        Message infos = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            params.put("shigutype", shigutype);
            params.put("shangwang", shangwang);
            params.put("baojing", baojing);
            params.put("baoan", baoan);
            params.put("txt", txt);
            Debug.info("info", "----baoaninfo事故处理:0");
            System.out.println("-----------Json(baoaninfo):" + params.toString());
            Log.i("back", "---------Json(insuranceAccident):" + params.toString());
            String returnValue = returnValue(params, conn);
            infos = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return infos;
    }

    //查看图片
    public static Object onLockImage(String did, String key)
    {
        // Here key is the caller's argument, not Constant.thisKey, and it fills the same key field
        // that other methods use for the shared key. Returns an ImageLook as Object.
        String path = Constant.WebServiceURL + "/lookimg";
        ImageLook info = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            params.put("key", key);
            Debug.info("info", "----lookimg查看图片:0");
            Log.i("back", "---------Json(onLockImage):" + params.toString());
            String returnValue = returnValue(params, conn);
            info = new Gson().fromJson(returnValue, ImageLook.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    public static Message errorLog(String sid, String bugtxt)
    {
        // errorLog and geterror send the same sid and bugtxt pair and differ only in path: /upbug
        // here, /newupbug below.
        String path = Constant.WebServiceURL + "/upbug";
        Message info = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("bugtxt", bugtxt);
            Debug.info("info", "----upbug错误日志:0");
            Log.i("back", "---------Json(upbug):" + params.toString());
            String returnValue = returnValue(params, conn);
            info = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    public static Message geterror(String sid, String bugtxt)
    {
        // Same fields and Message reply as errorLog, sent to /newupbug.
        String path = Constant.WebServiceURL + "/newupbug";
        Message info = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("bugtxt", bugtxt);
            Debug.info("info", "----upbug错误日志:0");
            Log.i("back", "---------Json(newupbug):" + params.toString());
            String returnValue = returnValue(params, conn);
            info = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    //获取司机位置
    public static DriverLocation getDriverPosition(String did)
    {
        // Sends did and the shared key to /sjaddress and parses the reply into DriverLocation.
        String path = Constant.WebServiceURL + "/sjaddress";
        DriverLocation location = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----sjaddress获取司机位置:0");
            Log.i("back", "---------Json(getDriverPosition):" + params.toString());
            String returnValue = returnValue(params, conn);
            location = new Gson().fromJson(returnValue, DriverLocation.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return location;
    }

    //获取接单司机信息
    public static Object getDriverInfo(String did)
    {
        // Returns a CDriverInfo typed as Object, so callers must cast; the request carries did and
        // the shared key.
        String path = Constant.WebServiceURL + "/ujiedan";
        CDriverInfo infos = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----ujiedan获取接单司机信息:0");
            Log.i("back", "---------Json(getDriverInfo):" + params.toString());
            String returnValue = returnValue(params, conn);
            infos = new Gson().fromJson(returnValue, CDriverInfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return infos;
    }

    //获取客户订单详情
    public static COrderInfo getCOrderInfo(String did)
    {
        // getCOrderInfo and getOrderInfoYesPay send identical fields and both parse COrderInfo;
        // only the path, /uweizhifu or /uyizhifu, decides which record the server returns.
        String path = Constant.WebServiceURL + "/uweizhifu";
        COrderInfo result = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----uweizhifu客户订单详情:0");
            Log.i("back", "---------Json(getCOrderInfo):" + params.toString());
            String returnValue = returnValue(params, conn);
            result = new Gson().fromJson(returnValue, COrderInfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    //获取订单详情
    public static COrderInfo getOrderInfoYesPay(String did)
    {
        // Same as getCOrderInfo but against /uyizhifu.
        String path = Constant.WebServiceURL + "/uyizhifu";
        COrderInfo result = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----uyizhifu客户订单详情(已支付):0");
            Log.i("back", "---------Json(getOrderInfoYesPay):" + params.toString());
            String returnValue = returnValue(params, conn);
            result = new Gson().fromJson(returnValue, COrderInfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    //提交投诉
    public static Message sumbitComplaint(String did, String txt)
    {
        // Sends did, txt and the shared key to /uptousu and returns the Message reply, or null.
        String path = Constant.WebServiceURL + "/uptousu";
        Message result = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            params.put("txt", txt);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----uptousu投诉:0");
            Log.i("back", "---------Json(sumbitComplaint):" + params.toString());
            String returnValue = returnValue(params, conn);
            result = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    //评价
    public static Message onAppraise(String did, List<ExpandableData> list)
    {
        // Sends did, the shared key and one field for each child of each group in list, then
        // returns the Message reply. A null list throws inside the try and the method returns null
        // without sending anything.
        String path = Constant.WebServiceURL + "/uppingjia";
        Message result = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            params.put("key", Constant.thisKey);
            // Flattens a two-level list. Each child of each group becomes one field whose key is
            // the TwoItem's value key and whose value is its check id as text. Two children with
            // the same value key collapse into one field, and the later one wins.
            for (int i = 0; i < list.size(); i++)
            {
                for (int j = 0; j < list.get(i).getList().size(); j++)
                {
                    // The cast requires each child to be a TwoItem. Any other type throws
                    // ClassCastException, which the catch turns into a null return before the
                    // request is made. A value key equal to did or key would overwrite those
                    // fields, because they were put in first.
                    params.put(((TwoItem) list.get(i).getList().get(j)).getValueKey(), String.valueOf(((TwoItem) list.get(i).getList().get(j)).getCheckId()));
                }
            }
            Debug.info("info", "----uppingjia评价:0");
            Log.i("back", "---------Json(onAppraise):" + params.toString());
            String returnValue = returnValue(params, conn);
            result = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    //选择支付方式
    public static Object setPayType(String did)
    {
        // Sends did and the shared key to /sjweixin. The result is a Message typed as Object, or
        // null.
        String path = Constant.WebServiceURL + "/sjweixin";
        Message result = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----sjweixin选择支付方式:0");
            Log.i("back", "---------Json(setPayType)选择支付方式:" + params.toString());
            String returnValue = returnValue(params, conn);
            result = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    //使用优惠券
    public static Object onCoupon(String did, String quan, String area)
    {
        // Sends did, quan, area and the shared key to /sjyongquan and returns the Message reply as
        // Object.
        String path = Constant.WebServiceURL + "/sjyongquan";
        Message result = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            params.put("quan", quan);
            params.put("area", area);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----sjyongquan使用优惠券:0");
            Log.i("back", "---------Json使用优惠券" + params.toString());
            String returnValue = returnValue(params, conn);
            result = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    //微信提现申请
    public static Message weChatWithdrawal(String sid, String password, String money, String weixinname, String weixinid)
    {
        // This request carries the account password and the amount. The log line below prints only
        // key names, while most methods here log the full map.
        String path = Constant.WebServiceURL + "/sjtxweixin";
        Message result = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);
            params.put("password", password);
            params.put("money", money);
            params.put("weixinname", weixinname);
            params.put("weixinid", weixinid);
            Debug.info("info", "----sjtxweixin微信提现:0");
            Log.i("back", "---------Json(sjtxyinhang) " + params.keySet());
            String returnValue = returnValue(params, conn);
            result = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    //司机登录选择客户端
    public static Message loginChoose(String sid, String stype)
    {
        // Sends sid, stype and the shared key to /sijixuanze and returns the server's Message, or
        // null.
        String path = Constant.WebServiceURL + "/sijixuanze";
        Message result = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("stype", stype);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----sijixuanze司机登录选择客户端:0");
            Log.i("back", "---------Json(sijixuanze) " + params.toString());
            String returnValue = returnValue(params, conn);
            result = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static Object getPersonal(String sid)
    {
        // Sends sid and the shared key to /getsjxinxi and returns a PersonalInformation typed as
        // Object.
        String path = Constant.WebServiceURL + "/getsjxinxi";
        PersonalInformation info = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);

            String returnValue = returnValue(params, conn);
            info = new Gson().fromJson(returnValue, PersonalInformation.class);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    public static Object getInformation(String sid, String ziyoutype, String chexing, String paizhao,
                                        String paidang, String chudeng, String qidong, String paitou)
    {
        // Overloaded by arity: this eight-argument form posts seven named fields plus sid and the
        // shared key to /upcheliang and returns a Message. getInformation(String) further down
        // reads /getren3 instead.
        String path = Constant.WebServiceURL + "/upcheliang";
        Message message = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);
            params.put("ziyoutype", ziyoutype);
            params.put("chexing", chexing);
            params.put("paizhao", paizhao);
            params.put("paidang", paidang);
            params.put("chudeng", chudeng);
            params.put("qidong", qidong);
            params.put("paitou", paitou);
            Debug.info("info", "----upcheliang车辆信息:0");
            Log.i("back", "---------Json(upcheliang) " + params.toString());
            String returnValue = returnValue(params, conn);
            message = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return message;
    }

    public static Object getren(String sid)
    {
        // The one-argument getren reads /getren1 into BasicinFormation, while the eight-argument
        // overload below writes to /upren1 and returns a Message. The argument count alone picks
        // the endpoint.
        String path = Constant.WebServiceURL + "/getren1";
        BasicinFormation information = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----getren1获取认证1基本信息:0");
            Log.i("back", "---------Json(getren1) " + params.toString());
            String returnValue = returnValue(params, conn);
            information = new Gson().fromJson(returnValue, BasicinFormation.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return information;
    }

    public static Object getren(String sid, String jingyan, String xueli, String hangye, String zhiye, String gstype, String daijingyan, String daigongsi)
    {
        // Shares a name with the reader above but uploads. All seven detail fields keep their
        // parameter names as keys, alongside sid and the shared key.
        String path = Constant.WebServiceURL + "/upren1";
        Message message = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);
            params.put("jingyan", jingyan);
            params.put("xueli", xueli);
            params.put("hangye", hangye);
            params.put("zhiye", zhiye);
            params.put("gstype", gstype);
            params.put("daijingyan", daijingyan);
            params.put("daigongsi", daigongsi);
            Debug.info("info", "----upren1上传认证1基本信息:0");
            Log.i("back", "---------Json(upren1) " + params.toString());
            String returnValue = returnValue(params, conn);
            message = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return message;
    }

    public static Object getamount(String sid)
    {
        // The reply is parsed as a plain Message, so whatever figure the server returns has to be
        // read from Message's own fields by the caller.
        String path = Constant.WebServiceURL + "/getkaipiaojine";
        Message message = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----getkaipiaojine 获取可开票金额:0");
            Log.i("back", "---------Json(getkaipiaojine) " + params.toString());
            String returnValue = returnValue(params, conn);
            message = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return message;
    }

    public static Object submissionInvoice(String sid, String fukuanren, String money, String xingtai, String shoujianren, String tel,
                                           String dizhi, String leixing, String gname, String shibiehao, String gdizhi, String kaihuhang, String zhanghao)
    {
        // Sends thirteen caller fields plus the shared key, fourteen in all, to /upkaipiao, each
        // under a key spelled like its parameter. Returns a Message typed as Object.
        String path = Constant.WebServiceURL + "/upkaipiao";
        Message message = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);
            params.put("fukuanren", fukuanren);
            params.put("money", money);
            params.put("xingtai", xingtai);
            params.put("shoujianren", shoujianren);
            params.put("tel", tel);
            params.put("dizhi", dizhi);
            params.put("leixing", leixing);
            params.put("gname", gname);
            params.put("shibiehao", shibiehao);
            params.put("gdizhi", gdizhi);
            params.put("kaihuhang", kaihuhang);
            params.put("zhanghao", zhanghao);
            Debug.info("info", "----upkaipiao上传开票信息:0");
            Log.i("info", "------------upkaipiao:0");
            Log.i("back", "---------Json(upkaipiao) " + params.toString());
            String returnValue = returnValue(params, conn);
            message = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return message;
    }

    public static Object getApply(String sid)
    {
        // Sends sid and the shared key to /fapiaolist and parses the reply into ApplyList.
        String path = Constant.WebServiceURL + "/fapiaolist";
        ApplyList list = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);

            Debug.info("info", "----fapiaolist申请 开票列表:0");
            Log.i("back", "---------Json(fapiaolist) " + params.toString());
            String returnValue = returnValue(params, conn);
            list = new Gson().fromJson(returnValue, ApplyList.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    public static Object makeInvoice(String did, String name, String tel)
    {
        // The three-argument makeInvoice posts did, name and tel to /zikaipiao. The one-argument
        // overload below reads /getren2 instead, so the two share a name but call different
        // endpoints.
        String path = Constant.WebServiceURL + "/zikaipiao";
        Message message = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("did", did);
            params.put("name", name);
            params.put("tel", tel);
            params.put("key", Constant.thisKey);

            Debug.info("info", "----zikaipiao开票:0");
            Log.i("back", "---------Json(zikaipiao) " + params.toString());
            String returnValue = returnValue(params, conn);
            message = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return message;
    }

    public static Object makeInvoice(String sid)
    {
        // Reads /getren2 for sid and returns an IdentityInformation typed as Object, or null.
        String path = Constant.WebServiceURL + "/getren2";
        IdentityInformation information = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);

            Debug.info("info", "----getren2 获取认证2身份信息:0");
            Log.i("back", "---------Json(getren2) " + params.toString());
            String returnValue = returnValue(params, conn);
            information = new Gson().fromJson(returnValue, IdentityInformation.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return information;
    }

    public static Object uploadMakeInvoice(String sid, String name, String sex, String idnumber)
    {
        // Posts name, sex and idnumber with sid and the shared key to /upren2 and returns a
        // Message.
        String path = Constant.WebServiceURL + "/upren2";
        Message message = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);
            params.put("name", name);
            params.put("sex", sex);
            params.put("idnumber", idnumber);
            Debug.info("info", "----upren2:0");
            Log.i("back", "---------Json(upren2) " + params.toString());
            String returnValue = returnValue(params, conn);
            message = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return message;
    }

    public static Object getInformation(String sid)
    {
        // The one-argument getInformation reads /getren3 into LicenseInformation; the
        // eight-argument form above posts to /upcheliang.
        String path = Constant.WebServiceURL + "/getren3";
        LicenseInformation information = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----getren3获取认证3驾照信息:0");
            Log.i("back", "---------Json(getren3) " + params.toString());
            String returnValue = returnValue(params, conn);
            information = new Gson().fromJson(returnValue, LicenseInformation.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return information;
    }

    public static Object uploadInformation(String sid, String jztype, String time, String danganid)
    {
        // Posts jztype, time and danganid with sid and the shared key to /upren3 and returns a
        // Message.
        String path = Constant.WebServiceURL + "/upren3";
        Message message = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);
            params.put("jztype", jztype);
            params.put("time", time);
            params.put("danganid", danganid);
            Debug.info("info", "----upren3上传认证2身份信息:0");
            Log.i("back", "---------Json(upren3) " + params.toString());
            String returnValue = returnValue(params, conn);
            message = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return message;
    }

    public static Object gettext(String sid)
    {
        // Requests /sijihome with sid and the shared key and parses the reply into
        // CityAddressInfo, returned as Object.
        String path = Constant.WebServiceURL + "/sijihome";
        CityAddressInfo address = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----getren4显示审核的地址和电话:0");
            Log.i("back", "---------Json(upren3) " + params.toString());
            String returnValue = returnValue(params, conn);
            address = new Gson().fromJson(returnValue, CityAddressInfo.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return address;
    }

    public static Object getCouponsList(String sid)
    {
        // As with the city prices, the TypeToken keeps the element type so Gson builds CouponsInfo
        // elements inside BaseListT. The result is returned as Object and callers must cast.
        String path = Constant.WebServiceURL + "/quanlist";
        BaseListT<CouponsInfo> infos = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----quanlist优惠券列表:0");
            Log.i("info", "------------quanlist:0");
            Log.i("back", "---------Json(quanlist) " + params.toString());
            String returnValue = returnValue(params, conn);
            Type type = new TypeToken<BaseListT<CouponsInfo>>() {
            }.getType();
            infos = new Gson().fromJson(returnValue, type);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return infos;
    }

    public static Object getCouponsAdd(String sid, String quan)
    {
        // Sends sid, quan and the shared key to /quanbangding and returns the Message reply, or
        // null.
        String path = Constant.WebServiceURL + "/quanbangding";
        Message infos = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("sid", sid);
            params.put("key", Constant.thisKey);
            params.put("quan", quan);
            Debug.info("info", "----quanbangding绑定优惠券:0");
            Log.i("back", "---------Json(quanbangding) " + params.toString());
            String returnValue = returnValue(params, conn);
            infos = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return infos;
    }

    public static Object imageUp(String did, Bitmap bitmap, String key)
    {
        // Uploads a JPEG of bitmap as a Base64 form field named img, together with did and the
        // caller's key, through the Apache HttpClient instead of returnValue. Returns a Message on
        // status 200 and null otherwise.
        String strUrl = Constant.WebServiceURL + "/upimg";
        HttpPost httppost = new HttpPost(strUrl);// url
        // Compression and Base64 encoding happen before the try, so a failure in those steps
        // leaves this method as an exception instead of a null return.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);// 质量压缩，质量60
        byte[] imgByte;
        imgByte = baos.toByteArray();
        // UrlEncodedFormEntity below percent-encodes characters such as '+' and '/' in this text,
        // so form decoding on the server gives back the same Base64 string.
        String base64ImageStr = Base64Coder.encodeLines(imgByte);
        HttpClient httpClient = new DefaultHttpClient();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("did", did));
        params.add(new BasicNameValuePair("key", key));
        // Logged before the img field is added, so the log shows only did and key and not the
        // large image text.
        Debug.info("info", "----upimg图片上传:" + params.toString());
        params.add(new BasicNameValuePair("img", base64ImageStr));
        try
        {
            // The UTF-8 form entity escapes each name and value; returnValueImage, by contrast,
            // writes values unescaped.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
                    HTTP.UTF_8);
            httppost.addHeader("Accept",
                    "text/javascript, text/html, application/xml, text/xml");
            httppost.addHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
            // Asking for the identity encoding requests an uncompressed reply, so EntityUtils can
            // read the body directly as text.
            httppost.addHeader("Accept-Encoding", "identity");
            httppost.addHeader("Connection", "Keep-Alive");
            httppost.addHeader("Cache-Control", "no-cache");
            httppost.addHeader("Content-Type",
                    "application/x-www-form-urlencoded");
            httppost.setEntity(entity);
            // execute blocks until the status line and headers arrive. Connection and protocol
            // errors throw here and are caught below.
            HttpResponse httpResponse = httpClient.execute(httppost);
            System.out
                    .println(httpResponse.getStatusLine().getStatusCode());
            // On 200 the body is read as UTF-8 and parsed into a Message. Any other status shuts
            // the client down and falls through to return null.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                Log.i("back", "---------Json(upimg):" + strResult);
                return new Gson().fromJson(strResult, Message.class);
            } else
            {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception e)
        {
            e.printStackTrace();

        }
        return null;

    }

    /**
     * Same upload scheme as imageUp but against /uprenimg. Here the key field is always
     * Constant.thisKey, and the caller's imgkey goes separately under imgkey.
     */
    public static Object onUpImage(String sid, Bitmap bitmap, String imgkey)
    {
        String strUrl = Constant.WebServiceURL + "/uprenimg";
        HttpPost httppost = new HttpPost(strUrl);// url
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A null bitmap throws to the caller from here, because this line is outside the try.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);// 质量压缩，质量60
        byte[] imgByte;
        imgByte = baos.toByteArray();
        String base64ImageStr = Base64Coder.encodeLines(imgByte);
        HttpClient httpClient = new DefaultHttpClient();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sid", sid));
        params.add(new BasicNameValuePair("imgkey", imgkey));
        params.add(new BasicNameValuePair("key", Constant.thisKey));
        params.add(new BasicNameValuePair("img", base64ImageStr));
        // Logged after the img field is added, so this line includes the whole Base64 image text.
        Debug.info("info", "----uprenimg认证信息上传:" + params.toString());
        try
        {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
                    HTTP.UTF_8);
            httppost.addHeader("Accept",
                    "text/javascript, text/html, application/xml, text/xml");
            httppost.addHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
            httppost.addHeader("Accept-Encoding", "identity");
            httppost.addHeader("Connection", "Keep-Alive");
            httppost.addHeader("Cache-Control", "no-cache");
            httppost.addHeader("Content-Type",
                    "application/x-www-form-urlencoded");
            httppost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httppost);
            // Logs only the status code; the reply body is logged below once a 200 has been
            // confirmed.
            Log.i("back", "---------Json(uprenimg)onUpImage:" + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                Log.i("back", "---------Json(uprenimg):" + strResult);
                return new Gson().fromJson(strResult, Message.class);
            } else
            {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception e)
        {
            e.printStackTrace();

        }
        return null;

    }

    /**
     * Asks /saomaurl for a payment code for did, sending money as a whole number in text. Returns
     * a Message typed as Object, or null.
     */
    public static Object getPayCode(BigDecimal money, String did)
    {
        String path = Constant.WebServiceURL + "/saomaurl";
        Message info = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            params.put("key", Constant.thisKey);
            // setScale(0) without a rounding mode throws ArithmeticException when digits would be
            // lost. 25.00 becomes "25", but 25.50 throws, and the catch turns that into a null
            // result before any request. A null money throws NullPointerException with the same
            // outcome.
            params.put("money", String.valueOf(money.setScale(0)));
            Debug.info("info", "----saomaurl获取支付二维码:0");
            Log.i("back", "---------Json(getPayCode) " + params.toString());
            String returnValue = returnValue(params, conn);
            info = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Sends did and the shared key to /getutel and returns the Message reply as Object.
     */
    public static Object getTel(String did)
    {
        String path = Constant.WebServiceURL + "/getutel";
        Message info = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----getutel自建单获取客户电话:0");
            Log.i("back", "---------Json(getTel) " + params.toString());
            String returnValue = returnValue(params, conn);
            info = new Gson().fromJson(returnValue, Message.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * action is appended as a path segment exactly as given after a '/', so it must not start with
     * its own slash. For example, action "list" yields WebServiceURL + "/list". The reply is read
     * as BaseListT<Driver>.
     */
    public static BaseListT<Driver> onGetInsurance(String did, String action)
    {
        String path = Constant.WebServiceURL + "/" + action;
        BaseListT<Driver> list = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            Map params = new HashMap();
            params.put("did", did);
            params.put("key", Constant.thisKey);
            Debug.info("info", "----" + action + "获取保险信息:0");
            Log.i("back", "---------Json(onGetInsurance) " + params.toString());

            String returnValue = returnValue(params, conn);
            // The anonymous TypeToken keeps the Driver element type, which Gson needs to build
            // Driver objects inside the list.
            list = new Gson().fromJson(returnValue, new TypeToken<BaseListT<Driver>>() {
            }.getType());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Generic reader: the caller supplies params, the path and a Type, and gets back whatever Gson
     * builds. T is unchecked, so a Type that does not match the caller's variable fails later with
     * a ClassCastException where the result is used.
     */
    public static <T> T onGetLists(Map<String, Object> params, String action, Type type)
    {
        String path = Constant.WebServiceURL + "/" + action;
        T list = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            // Writes key into the caller's own map, so the map must be mutable and still holds
            // this entry afterwards. An unmodifiable map throws UnsupportedOperationException,
            // which becomes a null return.
            params.put("key", Constant.thisKey);
            Debug.info("info", "----" + action + ":0");
            Log.i("back", "---------Json(" + action + ") " + params.toString());
            String returnValue = returnValue(params, conn);
            // If returnValue gave null, Gson returns null here and list stays null.
            list = new Gson().fromJson(returnValue, type);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same as onGetLists but takes a Class, for reply types that are not generic. It also adds key
     * to the caller's map.
     */
    public static <T> T onGetInfo(Map<String, Object> params, String action, Class<T> clazz)
    {
        String path = Constant.WebServiceURL + "/" + action;
        T info = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            params.put("key", Constant.thisKey);
            Debug.info("info", "----" + action + ":0");
            Log.i("back", "---------Json(" + action + ") " + params.toString());
            String returnValue = returnValue(params, conn);
            // Passing a Class lets Gson return T without an unchecked cast.
            info = new Gson().fromJson(returnValue, clazz);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns the raw reply text, or null for a non-200 status or any failure, leaving parsing to
     * the caller. It also adds key to the caller's map.
     */
    public static String onGetString(Map<String, Object> params, String action)
    {
        String path = Constant.WebServiceURL + "/" + action;
        String value = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            params.put("key", Constant.thisKey);
            Debug.info("info", "----" + action + ":0");
            Log.i("back", "---------Json(" + action + ") " + params.toString());
            // No Gson step here, so an empty or non-JSON body is returned unchanged.
            value = returnValue(params, conn);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }


}
