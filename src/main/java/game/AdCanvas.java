package game;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.KeyValueStore;
import com.taltavik.platform.PreferenceStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class AdCanvas extends Canvas {

    public AdCanvas(){
    
    	setFullScreenMode(true);
		if(GameMIDlet.iap == false)
		{
		adParams = new KeyValueStore();
		
		adParams.put("platform","J2me");
		adParams.put("appName",GameMIDlet.instance.getAppProperty("MIDlet-Name") + "");
		adParams.put("appVersion",GameMIDlet.instance.getAppProperty("MIDlet-Version") + "");		
		adParams.put("screenWidth",getWidth() + "");
		adParams.put("screenHeight",getHeight() + "");
		adParams.put("sessionID",Math.abs(GameMIDlet.instance.random.nextInt()) + ""); //Generated randomly
		adParams.put("scoreUUID",PreferenceStore.readValue("UUID") + "");
                adParams.put("iap_uid",PreferenceStore.readValue("iap_uid") + "");
                adParams.put("gaID",GameMIDlet.tracker.gaInfo.getAppId() + "");	
                adParams.put("isTouch",GameMIDlet.instance.isTouchSupported() + "");	
                adParams.put("uuid","NULL");	
                adParams.put("imei",getImei() + "");
                adParams.put("imsi",getImsi() + "");
                adParams.put("cellId",getCellId());
                adParams.put("mcc",System.getProperty("com.nokia.mid.mcc") + "");
                adParams.put("mnc",System.getProperty("com.nokia.mid.mnc") + "");
                adParams.put("smsc",System.getProperty("wireless.messaging.sms.smsc") + "");
                adParams.put("locale",System.getProperty("microedition.locale") + "");
                adParams.put("lac",getLac() + "");
                adParams.put("pimSupport",(System.getProperty("microedition.pim.version") != null) + "");
                adParams.put("isSigned",(GameMIDlet.instance.getAppProperty("MIDlet-Certificate-1-1") == null? false:true) + "");
                adParams.put("support3gp",(System.getProperty("video.encodings") != null?(System.getProperty("video.encodings").indexOf("video/3gpp") != -1):false) + "");
                adParams.put("lattitude",0.0 + "");
                adParams.put("longitude",0.0 + "");
                adParams.put("adLocation","");
           	adParams.put("version","1");
           	adParams.put("customUA",GameMIDlet.tracker.getCustomUserAgent() + "");
           }
    }
    
	protected final void paint(Graphics g) {
		
	}
	
	private static KeyValueStore adParams;
	
	public static AdData startAd() {
            if(GameMIDlet.iap)
                return null;
		adParams.put("adLocation", "start");
		return fetchAd();
	}
	
	public static AdData endAd() {
            if(GameMIDlet.iap)
                return null;
		adParams.put("adLocation", "end");
		return fetchAd();
	}
	
	public static AdData middleAd() {
            if(GameMIDlet.iap)
                return null;
		adParams.put("adLocation", "middle");
		return fetchAd();
	}

	/**
	 * Posts all ad parameters to the ad server and returns the ad it sends back,
	 * or null if there is no ad or the request fails.
	 */
	private static AdData fetchAd() {
		String urlString="http://adserver.example/adManager/adapi.php?gaID="+GameMIDlet.urlEncode((String) adParams.get("gaID"));
		String postStr=buildParams();
		HttpConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		try {
			String userAgent = GameMIDlet.urlEncode(System.getProperty("microedition.platform"));
                        conn= (HttpConnection)Connector.open(urlString);
                        conn.setRequestMethod("POST");
                        if(conn.getRequestProperty("User-Agent") == null)
                            conn.setRequestProperty("User-Agent", userAgent);
                        conn.setRequestProperty("Accept-Language", "en-US");
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			StringBuffer str = new StringBuffer();
                        os = conn.openOutputStream();
			os.write(postStr.getBytes());
			
                        int ret = conn.getResponseCode();
			if(ret != 200)
				throw new Exception("http status error:Error Code:"+ret);
			
			is=conn.openDataInputStream();
			int ch;
			while((ch = is.read()) != -1)
			   str.append((char)ch);
			
			String data = str.toString();
			System.out.println(data);
			if(data.equalsIgnoreCase("No Ad"))
				throw new Exception("No Ad");
			
			return new AdData(data,1);
		}catch(Exception e) {
			System.out.println("error in conn1:" + e);
			return null;
		} finally {
			try {
			is.close();}catch (Exception e){}
			try {
			os.close();}catch (Exception e){}
			try {
			conn.close();}catch (Exception e){}
		}
	}
	
	private static String buildParams() {
		String params = "";
		
		Enumeration keys = adParams.table.keys();
		
		while(keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = "";
				value = (String) adParams.get(key);
				params += "&" + GameMIDlet.urlEncode(key) + "=" + GameMIDlet.urlEncode(value);
		}
		
		return params;
	}
	
		/*
		* @Method : getImei 
		* @Param  : None.
		* @Desc   : Returns the IMEI from the first of several vendor specific
		* 			system properties that holds a value, else an empty string.
		*/
	private static String getImei() {
			String dName = new String();
			try
			{					
				dName=System.getProperty("com.imei");
											
				if (dName == null || dName.equals("null") || dName.equals(""))
					dName = System.getProperty("phone.imei");
					
				if (dName == null || dName.equals("null") || dName.equals(""))
					dName = System.getProperty("com.nokia.IMEI");
						
				if (dName == null || dName.equals("null") || dName.equals(""))
					dName = System.getProperty("com.nokia.mid.imei");
									
				if (dName == null || dName.equals("null") || dName.equals(""))
					dName = System.getProperty("com.sonyericsson.imei");
				
				if (dName == null || dName.equals("null") || dName.equals(""))
					dName = System.getProperty("IMEI");
				
				if (dName == null || dName.equals("null") || dName.equals(""))
					dName = System.getProperty("com.motorola.IMEI");
								
				if (dName == null || dName.equals("null") || dName.equals(""))					
					dName = System.getProperty("com.samsung.imei");
					
				if (dName == null || dName.equals("null") || dName.equals(""))					
					dName = System.getProperty("com.siemens.imei");
				
				if (dName == null || dName.equals("null") || dName.equals(""))					
					dName = System.getProperty("com.lge.imei");
				
				if (dName == null || dName.equals("null") || dName.equals(""))
					dName = System.getProperty("imei");
					
			}
			catch (Exception ex)
			{
			}
			
			if (dName == null)
				return "";
			else
				return dName;
		}
		
		/**
		@function : getImsi
		@param	  : none
		@desc	  : Returns the IMSI from the first vendor specific system property
		            that holds a value, else an empty string.
		*/
		private static String getImsi() {
			String dName = new String();
			try{					
				dName = System.getProperty("IMSI");
								
				if (dName == null || dName.equals("null") || dName.equals(""))
					dName = System.getProperty("phone.imsi");
				
				if (dName == null || dName.equals("null") || dName.equals(""))
					dName = System.getProperty("com.nokia.mid.mobinfo.IMSI");

				if (dName == null || dName.equals("null") || dName.equals(""))
					dName = System.getProperty("com.nokia.mid.imsi");
				if (dName == null || dName.equals("null") || dName.equals(""))
					 dName = System.getProperty("IMSI");
				if (dName == null || dName.equals("null") || dName.equals(""))
					dName = System.getProperty("imsi");
			}
			catch (Exception ex)
			{
			}
			if (dName == null)
				return "";
			else
				return dName;
		}

		
		/**
		@function	: getCellId
		@param		: none
		@return		: Returns Cell id 
		@desc		: This api is used for getting Cell Id using various Vendor Specified Properties.
					  If any property is valid then it will return the property value else it will return empty string.
		*/
		static private String getCellId () {
			String cellID = new String();
			try {
													
				cellID = System.getProperty("phone.cid");
										
				if (cellID == null || cellID.equals("null") || cellID.equals(""))					
					cellID = System.getProperty("CellID");
					
				if (cellID == null || cellID.equals("null") || cellID.equals(""))					
					cellID = System.getProperty("Cell-ID");
				
				if (cellID == null || cellID.equals("null") || cellID.equals(""))					
					cellID = System.getProperty("com.nokia.mid.cellid");
				if (cellID == null || cellID.equals("null") || cellID.equals(""))					
					cellID = System.getProperty("com.sonyericsson.net.cellid");
							
				if (cellID == null || cellID.equals("null") || cellID.equals("")) 					
					cellID = System.getProperty("com.samsung.cellid");
					
				if (cellID == null || cellID.equals("null") || cellID.equals(""))
					cellID = System.getProperty("com.siemens.cellid");
					
			} catch (Exception ex)
			{
			}
			
			if (cellID == null)
				return "";
			else
				return cellID;
		}
		
		/**
		@function : getLAC
		@param	  : none
		@desc	  : It is used to fetch the LAC (location area code) from the device if it is available 
		*/
		static private String getLac() {
		String LAC = new String();
		try {
		    
			LAC = System.getProperty("phone.lac");								

			if (LAC == null || LAC.equals("null") || LAC.equals(""))					
				LAC = System.getProperty("com.nokia.mid.lac");				
							
			if (LAC == null || LAC.equals("null") || LAC.equals(""))
				LAC = System.getProperty("com.sonyericsson.net.lac");	
						
		} catch (Exception ex)
		{
		}
		
		if (LAC == null)
			return "";
		else
			return LAC;
		}
}
