/*
 * Reads this device's network identity from Android system services and java.net interfaces: a MAC
 * address, the hotspot configuration's SSID or password, Wi-Fi state and SSID, and IPv4 addresses
 * by interface name. All methods are static and keep no state between calls. Several reach the
 * application context through ClientApplication.getInstance(), so they need that application to
 * exist. Failures are logged or printed and turned into null, false, "Unknown", "" or a fixed
 * fallback address rather than thrown. getWlanIp and getEthernetIp both go through getInterfaceIp,
 * trying interface names in order until one gives an address.
 */
package com.android.toofifi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import app.text.LogMessages;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.BitSet;
import java.util.Enumeration;

public final class NetworkUtils {
	
	  /**
	   * Mode 1 reads eth0 and any other mode reads wlan0. Each byte is masked to 0..255 and
	   * written as two hex digits, so bytes {0x0A, 0xF3, ...} become "0a:f3:...". Returns null
	   * when the interface is absent, has no hardware address or throws, or when the result is not
	   * exactly six colon-joined pairs, which the regex at the end enforces.
	   */
	  public static String getMacAddress(int mode){
	        String macSerial = null;
	        
	        String netId = "wlan0";
	        if(1 == mode){
	            netId = "eth0";
	        }
	        try
	        {
	            NetworkInterface nic = NetworkInterface.getByName(netId);
	            if(nic == null) {
	            	return null;
	            }
	            
	            byte[] macAddr = nic.getHardwareAddress();
	            if(macAddr == null){
	                return null;
	            }
	            StringBuffer res1 = new StringBuffer();
	            for (int i = 0; i < macAddr.length; i++) {
	                if (i != 0) {
	                    res1.append(':');
	                }
	                
	                String s = Integer.toHexString(macAddr[i] & 0xFF);
	                // 0 + s is string concatenation, so a one-digit value like "a" is padded to
	                // "0a".
	                res1.append(s.length() == 1 ? 0 + s : s);
	            }
	            macSerial = res1.toString().toLowerCase();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	            return null;
	        }
	        
	        if(macSerial == null){
	            return null;
	        }
	        
	        if(!macSerial.matches("([A-Fa-f0-9]{2}[-,:]){5}[A-Fa-f0-9]{2}")) {
	            return null;
	        }

	        return macSerial;
	    }
	  
	 public static String getApSsidAndPwd(Context mContext, int idx)
	  {
		 // An idx of 0 returns the SSID and any other value returns the password. If the
		 // reflective call to getWifiApConfiguration fails, the config stays null, so the SSID
		 // comes back as "Unknown" and the password as "".
		 AppLog.logDebug("throw", "getApSSIDAndPwd() enter, flag=" + idx);
	    WifiConfiguration apconfig = null;
	    String ssid = null;
	    String pwd = null;
	    int key_mgmt = -1;
	    try
	    {
	      WifiManager wifiManager = (WifiManager)mContext.getSystemService("wifi");
	      Method getApConfig = wifiManager.getClass().getMethod("getWifiApConfiguration");
	      getApConfig.setAccessible(true);
	      apconfig = (WifiConfiguration)getApConfig.invoke(wifiManager);
	    }
	    catch (Exception e)
	    {
	    	Log.w("throw", LogMessages.newBuilderFrom("getApSSIDAndPwd() e=").append(e.toString()).toString());
	    }
	
	    if (apconfig != null) {
	    	// SSID and preSharedKey are read by field name through reflection. A field holding
	    	// null throws inside the try, is logged, and leaves the earlier value in place.
	    	Field[] fields = apconfig.getClass().getDeclaredFields();
	    	if(fields != null) {
		    	for (Field field : fields)
		        {
		          try
		          {
		            if (field.getName().equals("SSID"))
		            {
		              ssid = field.get(apconfig).toString();
		              Log.e("throw", "AP SSID = " + ssid);
		              continue;
		            }
		            if (field.getName().equals("preSharedKey"))
		            {
		              pwd = field.get(apconfig).toString();
		              Log.e("throw", "AP pwd = ***");
		              continue;
		            }
		          }
		          catch (Exception e)
		          {
		        	e.printStackTrace();
		            Log.e("throw", "getApSSIDAndPwd()-->error:" + e);
		          }
		        }
	    			
	    	}
	  	  
	  	  // key_mgmt records which single scheme is set. More than one set bit gives -1, and no
	  	  // set bit reaches the final else and gives 0, which equals KeyMgmt.NONE and so blanks
	  	  // the password below.
	  	  BitSet allowedKeyManagement = apconfig.allowedKeyManagement;
	  	  if(allowedKeyManagement.cardinality() > 1) {
	  		key_mgmt = -1;
	  	  }else if(allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
	  	  {
	  		key_mgmt = 1;  
	  	  }
	  	  else if (allowedKeyManagement.get(4))
		  {
	  		 key_mgmt = 4; 
		  }
	  	  else  if (allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP))
		  {
	  		 key_mgmt = 2; 
		  }
	  	  else if (allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X))
		  {
	  		 key_mgmt = 3; 
		  }
	  	  else
	  	  {
	  		 key_mgmt = 0;
	  	  }
	  	  
	    }
	    if(ssid == null){
	    	ssid = "Unknown";
	    }
	  
	    // The password is returned as "" for a network with no key management, even if a key was
	    // stored, and also whenever no key could be read.
	    if(pwd == null || key_mgmt == WifiConfiguration.KeyMgmt.NONE)
	    {
	    	pwd = "";
	    }
	    
	    AppLog.logDebug("throw", "getApSSIDAndPwd() exit, flag=" + idx);
	  
	    if (idx == 0) {
	      return ssid;
	    }
	
	    return pwd;
	  }

	public static String getWifiIpAddress() {
		WifiManager wifiManager = (WifiManager) ClientApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //判断wifi是否开启
        if (!wifiManager.isWifiEnabled()) {
            return null;
        }
		
		WifiInfo wifiInfo = wifiManager .getConnectionInfo();
		if(wifiInfo == null){
			return null;
		}
		
		int ipAddress = wifiInfo.getIpAddress();
		if (ipAddress == 0){
			return null;
		}
		
		String ip = (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
		
		if(ip == null || ip.startsWith("0")){
			return null;
		}
		return ip;
	}
	
	/**
	 * Returns the first site-local, non-link-local, non-loopback address found on a candidate
	 * interface. It falls back to the fixed HOTSPOT_IP when there is no connectivity, no candidate
	 * address, a null enumeration or element, or a SocketException.
	 */
	public static String getHotspotIp2(){
		String HOTSPOT_IP = "192.168.43.1";
    	String ip = null;
    	boolean isConnected = TorsavelSupport.hasConnectivity();
    	boolean isWifiEnabled = ((WifiManager)ClientApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    	if(!isConnected){
    		return HOTSPOT_IP;
    	}
    	
        try {
			Enumeration<NetworkInterface> allNetInterfaces = NetworkInterface.getNetworkInterfaces();
			if(allNetInterfaces == null){
				return HOTSPOT_IP;
			}
			boolean find = false;
			while (allNetInterfaces.hasMoreElements() && !find)  
	        { 
				NetworkInterface netInterface = allNetInterfaces.nextElement();  
				if(netInterface == null){
					return HOTSPOT_IP;
				}
	            String interfaceName = netInterface.getName();
	            // isConnected is always true past the early return, so wlan0 is skipped exactly
	            // when Wi-Fi is enabled, and eth0 is skipped in every case.
	            if("eth0".equalsIgnoreCase(interfaceName) || (isConnected && isWifiEnabled && "wlan0".equalsIgnoreCase(interfaceName))){
	      		     continue;
	      	    }
	            Enumeration<InetAddress> addresses = netInterface.getInetAddresses();
	            if(addresses == null){
	    		    return HOTSPOT_IP;
	    	    }
	            
	            while (addresses.hasMoreElements())  
	            {
	                InetAddress inetAddress = addresses.nextElement();

	                if (inetAddress != null && inetAddress.isSiteLocalAddress() 
	                        && !inetAddress.isLinkLocalAddress() && !inetAddress.isLoopbackAddress())  
	                {
	                	String localIp = inetAddress.getHostAddress();
	                	Log.e("throw","name="+interfaceName+ "; ip=" + localIp);
	                	if("127.0.0.1".equals(localIp)){
		                	continue;
	                	}
	                	
	                	if(localIp != null){
	                		// find also ends the outer loop, so the first matching address in
	                		// interface enumeration order wins.
	                		find = true;
	                		ip = localIp;
	                		break;
	                	}
	                }  
	            }
	        } 
        } catch (SocketException ex) {  
        	Log.e("throw", LogMessages.newBuilderFrom("getHotspotIp() failed, e=").append(ex.toString()).toString());  
        }

	   return (ip == null) ? HOTSPOT_IP : ip;
	}
	
	/**
	 * Returns true only when Wi-Fi is enabled and the TYPE_WIFI NetworkInfo reports connected. A
	 * missing NetworkInfo counts as not connected.
	 */
	public static boolean isWifiConnected(){
		boolean wifiEnabled = ((WifiManager)ClientApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();

        Log.i("throw", "isWiFiConnected() isWifiEnabled=" + wifiEnabled);  
        if(!wifiEnabled){
        	return false;
        }
        
        ConnectivityManager connectivityManager = (ConnectivityManager) ClientApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Log.i("throw", "isWiFiConnected() wifiNetworkInfo=" + wifiNetworkInfo);  
    
        if(wifiNetworkInfo == null){
        	return false;
        }
        boolean connected = wifiNetworkInfo.isConnected();
        
        Log.i("throw", "isWiFiConnected() isWiFiConnected=" + connected);  
        return connected;
	}
	  /**
     * 获取wifi的ssid值
     * wifi 没有连接的情况下为null
     */
    public static String getWifiSsid(Context context){
        String wifiSSID = null;

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The check is on the active network of any type, not only Wi-Fi. The SSID is then taken
        // from WifiManager's connection info.
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
            wifiSSID = mWifiInfo.getSSID();
            if (wifiSSID != null){
                // The "<unknown ssid>" placeholder maps to null. A quoted name has every quote
                // character removed, so "\"Lab\"" becomes Lab.
                if("<unknown ssid>".equals(wifiSSID)) {
                    return null;
                }else if(wifiSSID.contains("\"")){
                    wifiSSID = wifiSSID.replaceAll("\"","");
                }
            }

            LogMessages.logErrorStrings("getWifiSSID(),wifiSSID=", wifiSSID, "throw");
        }
        return wifiSSID;
    }
    

	public static String getWlanIp() {
    	// wlanb0 is tried when wlan0 gives either null or an empty string.
    	String ip = getInterfaceIp("wlan0");
    	if(TextUtils.isEmpty(ip))
    		ip = getInterfaceIp("wlanb0");
		return ip;
	}
	
	public static boolean isWifiApEnabled(Context context) {
	    WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    try {
	        // Any reflection failure, including a missing method, is printed and returns false.
	        Method method = manager.getClass().getDeclaredMethod("isWifiApEnabled");
	        if (method == null){
	            return false;
	        }

	        method.setAccessible(true);
	        return (Boolean) method.invoke(manager);
	    }
	    catch (Exception e){
            e.printStackTrace();
	    }

	    return false;
	}

	public static String getEthernetIp() {
    	// Interfaces are tried in the order eth0, eth1, eth2 until one returns a non-null address.
    	String ip = getInterfaceIp("eth0");
    	if(ip == null)
    		ip = getInterfaceIp("eth1");
    	if(ip == null)
    		ip = getInterfaceIp("eth2");
		return ip;
	}
	
	/**    
	  * 根据网口获得IP地址    
	  */    
	 public static String getInterfaceIp(String whichInterface) {    
	  String hostIp = null;    
	  try {    
	   Enumeration nis = NetworkInterface.getNetworkInterfaces();    
	   InetAddress ia = null;    
	   boolean found = false;
	   // found stops the outer scan once an address is taken. With an unmatched name the loop
	   // walks every interface and hostIp stays null.
	   while(nis.hasMoreElements()&&!found) {    
	    NetworkInterface ni = (NetworkInterface) nis.nextElement();    
	    if(!ni.getName().equals(whichInterface))
	     continue;
	    Enumeration<InetAddress> ias = ni.getInetAddresses();    
	    while(ias.hasMoreElements()){    
	     ia = ias.nextElement();    
	     if(ia instanceof Inet4Address && !"127.0.0.1".equals(ia.getHostAddress())){    
	      hostIp = ia.getHostAddress();    
	      found = true;
	      break;
	     }    
	    }    
	   }
	  } catch (SocketException e) {    
	   e.printStackTrace();    
	  }    
	  return hostIp;    
	 }    

}
