/*
 * Holds the settings for one ad request and builds the targeting strings sent with it. One of the
 * initFor methods sets the ad nature and the fields that kind of ad needs. The generate methods
 * then merge commonCustParams with per-call values into one of three outputs: a standard tag with
 * iu and URL-encoded cust_params, a SpotX tag with custom[...] keys, or an Android Bundle.
 * Instances pass between components as a Parcelable, so the parcel constructor must read fields in
 * the same order that writeToParcel writes them.
 */
package com.cydara.media.info;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cydara.timelogmanager.info.AdEventPoint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdBundle implements Parcelable {

	/**
	 * Set by each initFor method; initForStreamAd is the only one where the caller chooses the
	 * value, the others hard-code their own nature.
	 */
	private AdNature adNature;
	/**
	 * Shared key/value targeting pairs merged into every generated tag or Bundle; in the string
	 * builders, per-call extraParams replace entries with the same key.
	 */
	private HashMap<String, String> commonCustParams;
	private String[] templateId;
	private String custParamAdtype;
	private String adTagPrefix;
	private String adUnit;
	private int[] uwallTimeoutInit;
	/**
	 * Starts at 0 and changes only through its setter.
	 */
	private int uwallTimeoutIndex = 0;
	private ArrayList<AdEventPoint> adEventPoints = null;
	/**
	 * Defaults to true and changes only through its setter or a parcel.
	 */
	private boolean seekToLiveAfterAd = true;
	/**
	 * Set only by initForPresetRoll, its setter or a parcel.
	 */
	private boolean isSpotX = false;
	
	public AdBundle(){}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; the two trailing ints are
	 * booleans stored as 1 or 0, so any change to one method must be mirrored in the other.
	 */
	protected AdBundle(Parcel in) {
		adNature = in.readParcelable(AdNature.class.getClassLoader());
		commonCustParams = in.readHashMap(HashMap.class.getClassLoader());
		custParamAdtype = in.readString();
		adTagPrefix = in.readString();
		adUnit = in.readString();
		templateId = in.createStringArray();
		adEventPoints = in.readArrayList(null);
		seekToLiveAfterAd = in.readInt() == 1? true: false;
		isSpotX = in.readInt() == 1? true: false;
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a parcel.
	 */
	public static final Creator<AdBundle> CREATOR = new Creator<AdBundle>() {
		@Override
		public AdBundle createFromParcel(Parcel in) {
			return new AdBundle(in);
		}

		@Override
		public AdBundle[] newArray(int size) {
			return new AdBundle[size];
		}
	};
	
	/**
	 * Fields an init method does not take keep their earlier values, so reusing one instance
	 * across init calls carries them over, for example a templateId left by an earlier Uwall init.
	 */
	public void initForStreamAd(AdNature adNature, 
			String adTagPrefix, 
			String adUnit, 
			HashMap<String, String> commonCustParams, 
			String custParamAdtype){
		this.adNature = adNature;
		
		this.adTagPrefix = adTagPrefix;
		this.adUnit = adUnit;
		
		this.commonCustParams = commonCustParams;
		this.custParamAdtype = custParamAdtype;
	}

	/**
	 * The only init method that sets isSpotX; adTagPrefix is set here and in initForStreamAd, but
	 * not by the Uwall, KeyUp or FlashSync inits.
	 */
	public void initForPresetRoll(String adTagPrefix, 
			String adUnit, 
			boolean isSpotX, 
			HashMap<String, String> commonCustParams, 
			String custParamAdtype, 
			ArrayList<AdEventPoint> adEventPoints){
		this.adNature = AdNature.PresetRoll;
		
		this.adTagPrefix = adTagPrefix;
		this.adUnit = adUnit;
		this.isSpotX = isSpotX;
		
		this.commonCustParams = commonCustParams;
		this.custParamAdtype = custParamAdtype;
		this.adEventPoints = adEventPoints;
	}
	
	/**
	 * Stores the timeout array as given; uwallTimeoutIndex is not reset here.
	 */
	public void initForUwallAd(String adUnit,
					HashMap<String, String> commonCustParams,
					String custParamAdtype,
					String[] templateId,
					int[] uwallTimeoutInit){
		this.adNature = AdNature.Uwall;
		
		this.adUnit = adUnit;
		
		this.commonCustParams = commonCustParams;
		this.custParamAdtype = custParamAdtype;
		this.templateId = templateId;
		this.uwallTimeoutInit = uwallTimeoutInit;
	}
	
	public void initForPresetUwallAd(String adUnit,
                                     HashMap<String, String> commonCustParams,
                                     String custParamAdtype,
                                     String[] templateId,
									 int[] uwallTimeoutInit,
                                     ArrayList<AdEventPoint> adEventPoints){
		this.adNature = AdNature.PresetUwall;
		
		this.adUnit = adUnit;
		
		this.commonCustParams = commonCustParams;
		this.custParamAdtype = custParamAdtype;
		this.templateId = templateId;
		this.adEventPoints = adEventPoints;
		this.uwallTimeoutInit = uwallTimeoutInit;
	}
	
	public void initForKeyUp(String adUnit, 
			HashMap<String, String> commonCustParams,
			String custParamAdtype,
			String[] templateId){
		this.adNature = AdNature.KeyUp;
		
		this.adUnit = adUnit;
		
		this.commonCustParams = commonCustParams;
		this.custParamAdtype = custParamAdtype;
		this.templateId = templateId;
	}
	
	public void initForFlashSyncUwallAd(String adUnit,
			HashMap<String, String> commonCustParams,
			String custParamAdtype,
			String[] templateId,
			ArrayList<AdEventPoint> adEventPoints){
		this.adNature = AdNature.FlashSyncUwall;
		
		this.adUnit = adUnit;
		
		this.commonCustParams = commonCustParams;
		this.custParamAdtype = custParamAdtype;
		this.templateId = templateId;
		this.adEventPoints = adEventPoints;
	}

	public AdNature getAdNature() {
		return adNature;
	}

	public void setAdNature(AdNature adNature) {
		this.adNature = adNature;
	}

	/**
	 * Returns the stored map itself, not a copy, so changes made through it affect later generated
	 * tags.
	 */
	public Map<String, String> getCommonCustParams() {
		return commonCustParams;
	}

	public void setCommonCustParams(HashMap<String, String> commonCustParams) {
		this.commonCustParams = commonCustParams;
	}

	public String getCustParamAdtype() {
		return custParamAdtype;
	}

	public void setCustParamAdtype(String custParamAdtype) {
		this.custParamAdtype = custParamAdtype;
	}

	public String getAdTagPrefix() {
		return adTagPrefix;
	}

	public void setAdTagPrefix(String adTagPrefix) {
		this.adTagPrefix = adTagPrefix;
	}

	public String getAdUnit() {
		return adUnit;
	}

	public void setAdUnit(String adUnit) {
		this.adUnit = adUnit;
	}

	public String[] getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String[] templateId) {
		this.templateId = templateId;
	}

	public int[] getUwallTimeoutInit() {
		return uwallTimeoutInit;
	}

	public void setUwallTimeoutInit(int[] uwallTimeoutInit) {
		this.uwallTimeoutInit = uwallTimeoutInit;
	}

	public int getUwallTimeoutIndex() {
		return uwallTimeoutIndex;
	}

	public void setUwallTimeoutIndex(int uwallTimeoutIndex) {
		this.uwallTimeoutIndex = uwallTimeoutIndex;
	}

	public ArrayList<AdEventPoint> getAdEventPoints() {
		return adEventPoints;
	}
	
	public boolean isSeekToLiveAfterAd() {
		return seekToLiveAfterAd;
	}

	public void setSeekToLiveAfterAd(boolean seekToLiveAfterAd) {
		this.seekToLiveAfterAd = seekToLiveAfterAd;
	}

	public boolean isSpotX() {
		return isSpotX;
	}

	public void setIsSpotX(boolean isSpotX) {
		this.isSpotX = isSpotX;
	}

	public void setAdEventPoints(ArrayList<AdEventPoint> adEventPoints) {
		this.adEventPoints = adEventPoints;
	}

	/**
	 * Builds adTagPrefix + "&iu=" + encoded adUnit + "&cust_params=" + the already URL-encoded
	 * params. For example, prefix P, unit "/a/b" and params "k=v" give
	 * P&iu=%2Fa%2Fb&cust_params=k%3Dv. If encoding throws, an empty string is returned.
	 */
	public String generateAdTag(String dfn, String part, String keyword, HashMap<String, String> extraParams){
		StringBuffer sb = new StringBuffer();
		String result = "";
		
		try {
			sb.append(adTagPrefix)
			  .append("&iu=").append(URLEncoder.encode(adUnit, "UTF-8"))
			  .append("&cust_params=").append(generateCustParams(dfn, part, keyword, extraParams));
			
			result = sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * SpotX form: appends the custom[...] pairs straight after "&", with no iu parameter and no
	 * outer URL encoding; any Exception is caught and an empty string is returned.
	 */
	public String generateAdTagForSpotX(String dfn, String part, String keyword, HashMap<String, String> extraParams){
		StringBuffer sb = new StringBuffer();
		String result = "";
		
		try {
			sb.append(adTagPrefix).append("&").append(generateCustParamsForSpotX(dfn, part, keyword, extraParams));
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Same as the four-argument SpotX form, with the pod timing values added to the pairs.
	 */
	public String generateAdTagForSpotX(String dfn, String part, String keyword, HashMap<String, String> extraParams, int adbkctrl, int podpassdur, int podplandur){
		StringBuffer sb = new StringBuffer();
		String result = "";
		
		try {
			sb.append(adTagPrefix).append("&").append(generateCustParamsForSpotX(dfn, part, keyword, extraParams, adbkctrl, podpassdur, podplandur));
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Like the four-argument generateAdTag, but cust_params also carries the pod timing fields,
	 * which are encoded inside it with the rest.
	 */
	public String generateAdTag(String dfn, String part, String keyword, HashMap<String, String> extraParams, int adbkctrl, int podpassdur, int podplandur){
		StringBuffer sb = new StringBuffer();
		String result = "";
		
		try {
			sb.append(adTagPrefix)
			  .append("&iu=").append(URLEncoder.encode(adUnit, "UTF-8"))
			  .append("&cust_params=").append(generateCustParams(dfn, part, keyword, extraParams, adbkctrl, podpassdur, podplandur));
			
			result = sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Uses only commonCustParams and custParamAdtype, so commonCustParams must be set before
	 * calling.
	 */
	public String generateAdTagForAnyWhere(){
		StringBuffer sb = new StringBuffer();
		String result = "";
		
		try {
			sb.append(adTagPrefix)
			  .append("&iu=").append(URLEncoder.encode(adUnit, "UTF-8"))
			  .append("&cust_params=").append(generateCustParams());
			
			result = sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Copies commonCustParams and then extraParams into one map, so extra values win on duplicate
	 * keys. The pairs are joined as key=value with "&", then dfn, part, keyword and adtype are
	 * appended when non-empty, and the whole string is URL-encoded once. HashMap gives no fixed
	 * pair order. Example: common {site=s}, dfn "d" and adtype "pre" give site=s&dfn=d&adtype=pre,
	 * encoded as site%3Ds%26dfn%3Dd%26adtype%3Dpre.
	 */
	public String generateCustParams(String dfn, String part, String keyword, HashMap<String, String> extraParams) {
		StringBuffer sb = new StringBuffer();
		Map<String, String> finalCustParams = new HashMap<String, String>();
		String result = "";
		if(commonCustParams != null)
			finalCustParams.putAll(commonCustParams);
		
		if(extraParams != null)
			for(Map.Entry<String, String> entry : extraParams.entrySet()) {
				finalCustParams.put(entry.getKey(), entry.getValue());
			}
		

		for(Map.Entry<String, String> entry : finalCustParams.entrySet()) {
			// The ternary puts "&" before every pair except the first, so the string never begins
			// with a separator.
			sb.append(sb.length() == 0 ? "" : "&")
			  .append(entry.getKey()).append("=").append(entry.getValue());
		}
		
		// TextUtils.isEmpty skips both null and "", so those arguments add nothing.
		if(!TextUtils.isEmpty(dfn))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("dfn=").append(dfn);
		
		if(!TextUtils.isEmpty(part))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("part=").append(part);
		
		if(!TextUtils.isEmpty(keyword))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("keyword=").append(keyword);
		
		if(!TextUtils.isEmpty(custParamAdtype))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("adtype=").append(custParamAdtype);
		
		result = sb.toString();
		
		try {
			// Encoding turns the inner = and & into %3D and %26, so the whole set travels as the
			// single cust_params value.
			result = URLEncoder.encode(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return 	result;
	}
	
	/**
	 * Same merge as the four-argument form, then always appends the four pod values, even when
	 * they are zero.
	 */
	public String generateCustParams(String dfn, String part, String keyword, HashMap<String, String> extraParams, int adbkctrl, int podpassdur, int podplandur) {
		StringBuffer sb = new StringBuffer();
		Map<String, String> finalCustParams = new HashMap<String, String>();
		String result = "";
		if(commonCustParams != null)
			finalCustParams.putAll(commonCustParams);
		
		if(extraParams != null)
			for(Map.Entry<String, String> entry : extraParams.entrySet()) {
				finalCustParams.put(entry.getKey(), entry.getValue());
			}
		

		for(Map.Entry<String, String> entry : finalCustParams.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&")
			  .append(entry.getKey()).append("=").append(entry.getValue());
		}
		
		if(!TextUtils.isEmpty(dfn))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("dfn=").append(dfn);
		
		if(!TextUtils.isEmpty(part))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("part=").append(part);
		
		if(!TextUtils.isEmpty(keyword))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("keyword=").append(keyword);
		
		if(!TextUtils.isEmpty(custParamAdtype))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("adtype=").append(custParamAdtype);
		
		sb.append(sb.length() == 0 ? "" : "&")
			.append("adbkctrl=").append(adbkctrl);
		
		sb.append(sb.length() == 0 ? "" : "&")
			.append("podpassdur=").append(podpassdur);
		
		sb.append(sb.length() == 0 ? "" : "&")
			.append("podplandur=").append(podplandur);
		
		// podremaindur is podplandur minus podpassdur, so plan 120 and passed 30 give 90; it is
		// negative when podpassdur exceeds podplandur.
		sb.append(sb.length() == 0 ? "" : "&")
			.append("podremaindur=").append((podplandur-podpassdur));
		
		result = sb.toString();
		
		try {
			result = URLEncoder.encode(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return 	result;
	}
	
	/**
	 * SpotX form: each key becomes custom[key]=value, except category and sid, whose
	 * comma-separated values are split into repeated array entries. The result is returned without
	 * URL encoding, unlike generateCustParams.
	 */
	public String generateCustParamsForSpotX(String dfn, String part, String keyword, HashMap<String, String> extraParams) {
		StringBuffer sb = new StringBuffer();
		Map<String, String> finalCustParams = new HashMap<String, String>();
		String result = "";
		if(commonCustParams != null)
			finalCustParams.putAll(commonCustParams);
		
		if(extraParams != null)
			for(Map.Entry<String, String> entry : extraParams.entrySet()) {
				finalCustParams.put(entry.getKey(), entry.getValue());
			}

		for(Map.Entry<String, String> entry : finalCustParams.entrySet()) {
			if(entry!= null && "category".equals(entry.getKey())){
				// For example, category "news,sport" gives
				// custom[category][]=news&custom[category][]=sport.
				String[] categoryArr = entry.getValue().split(",");
				for (String category : categoryArr) {
					sb.append(sb.length() == 0 ? "" : "&").append("custom[category][]=").append(category);
				}
			}else if(entry!= null && "sid".equals(entry.getKey())){
				String[] sidArr = entry.getValue().split(",");
				for (String sid : sidArr) {
					sb.append(sb.length() == 0 ? "" : "&").append("custom[sid][]=").append(sid);
				}
			}
			else{
				sb.append(sb.length() == 0 ? "" : "&").append("custom[").append(entry.getKey()).append("]=").append(entry.getValue());
			}
		}
		
		if(!TextUtils.isEmpty(dfn))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("custom[dfn]=").append(dfn);
		
		if(!TextUtils.isEmpty(part))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("custom[part]=").append(part);
		
		if(!TextUtils.isEmpty(keyword))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("custom[keyword]=").append(keyword);
		
		if(!TextUtils.isEmpty(custParamAdtype))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("custom[adtype]=").append(custParamAdtype);
		
		result = sb.toString();

		return 	result;
	}
	
	/**
	 * Same as the four-argument SpotX form, then appends adbkctrl, podpassdur, podplandur and
	 * podremaindur as plain keys, not wrapped in custom[...].
	 */
	public String generateCustParamsForSpotX(String dfn, String part, String keyword, HashMap<String, String> extraParams, int adbkctrl, int podpassdur, int podplandur) {
		StringBuffer sb = new StringBuffer();
		Map<String, String> finalCustParams = new HashMap<String, String>();
		String result = "";
		if(commonCustParams != null)
			finalCustParams.putAll(commonCustParams);
		
		if(extraParams != null)
			for(Map.Entry<String, String> entry : extraParams.entrySet()) {
				finalCustParams.put(entry.getKey(), entry.getValue());
			}

		for(Map.Entry<String, String> entry : finalCustParams.entrySet()) {
			if(entry!= null && "category".equals(entry.getKey())){
				String[] categoryArr = entry.getValue().split(",");
				for (String category : categoryArr) {
					sb.append(sb.length() == 0 ? "" : "&").append("custom[category][]=").append(category);
				}
			}
			else if(entry!= null && "sid".equals(entry.getKey())){
				String[] sidArr = entry.getValue().split(",");
				for (String sid : sidArr) {
					sb.append(sb.length() == 0 ? "" : "&").append("custom[sid][]=").append(sid);
				}
			}
			else{
				sb.append(sb.length() == 0 ? "" : "&").append("custom[").append(entry.getKey()).append("]=").append(entry.getValue());
			}
		}
		
		if(!TextUtils.isEmpty(dfn))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("custom[dfn]=").append(dfn);
		
		if(!TextUtils.isEmpty(part))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("custom[part]=").append(part);
		
		if(!TextUtils.isEmpty(keyword))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("custom[keyword]=").append(keyword);
		
		if(!TextUtils.isEmpty(custParamAdtype))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("custom[adtype]=").append(custParamAdtype);
		
		sb.append(sb.length() == 0 ? "" : "&")
			.append("adbkctrl=").append(adbkctrl);
		
		sb.append(sb.length() == 0 ? "" : "&")
			.append("podpassdur=").append(podpassdur);
		
		sb.append(sb.length() == 0 ? "" : "&")
			.append("podplandur=").append(podplandur);
		
		sb.append(sb.length() == 0 ? "" : "&")
			.append("podremaindur=").append((podplandur-podpassdur));
		
		result = sb.toString();

		return 	result;
	}
	
	/**
	 * Copies commonCustParams into a Bundle, then puts adtype, which overwrites any common adtype
	 * key; commonCustParams must be non-null here.
	 */
	public Bundle generateCustParamsForUShapeAd() {
		Bundle custParamsBundle = new Bundle();
		
		for(Map.Entry<String, String> entry : commonCustParams.entrySet()) {
			custParamsBundle.putString(entry.getKey(), entry.getValue());
		}
		
		if(!TextUtils.isEmpty(custParamAdtype))
			custParamsBundle.putString("adtype", custParamAdtype);
		
		return custParamsBundle;
	}
	
	/**
	 * Runtime parameters are put last, so they override both common keys and adtype when keys
	 * repeat.
	 */
	public Bundle generateCustParamsForFlashSyncUwallAd(HashMap<String, String> runtimeTargetedParameter) {
		Bundle custParamsBundle = new Bundle();
		
		for(Map.Entry<String, String> entry : commonCustParams.entrySet()) {
			custParamsBundle.putString(entry.getKey(), entry.getValue());
		}
		
		if(!TextUtils.isEmpty(custParamAdtype))
			custParamsBundle.putString("adtype", custParamAdtype);
		
		if(runtimeTargetedParameter != null)
			for(Map.Entry<String, String> entry : runtimeTargetedParameter.entrySet()) {
				custParamsBundle.putString(entry.getKey(), entry.getValue());
			}
		
		return custParamsBundle;
	}
	
	/**
	 * Encoded form of commonCustParams plus adtype only, used by generateAdTagForAnyWhere;
	 * commonCustParams must be non-null.
	 */
	public String generateCustParams() {
		StringBuffer sb = new StringBuffer();
		String result = "";

		for(Map.Entry<String, String> entry : commonCustParams.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&")
			  .append(entry.getKey()).append("=").append(entry.getValue());
		}
		
		if(!TextUtils.isEmpty(custParamAdtype))
			sb.append(sb.length() == 0 ? "" : "&")
				.append("adtype=").append(custParamAdtype);
		
		result = sb.toString();
		
		try {
			result = URLEncoder.encode(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return 	result;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// This write order is the contract the parcel constructor reads back; AdNature writes
		// itself as its ordinal.
		parcel.writeParcelable(adNature, flag);
		parcel.writeMap(commonCustParams);
		parcel.writeString(custParamAdtype);
		parcel.writeString(adTagPrefix);
		parcel.writeString(adUnit);
		parcel.writeStringArray(this.templateId);
		parcel.writeList(adEventPoints);
		parcel.writeInt(seekToLiveAfterAd? 1: 0);
		parcel.writeInt(isSpotX? 1: 0);
	}
}
