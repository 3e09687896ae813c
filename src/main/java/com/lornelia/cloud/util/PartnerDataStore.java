/*
 * Keeps one PartnerData record, cached in memory on a lazily created single instance and stored as
 * Gson JSON under the SpUtil key "SDK_PartnelData". The static getters use the context from
 * AppInfo.getContext() and load from SpUtil on first use. setPartnerData replaces both the memory
 * copy and the stored JSON. getEncodedPartnerParam copies the app key, partner id and channel id
 * into a PartnerParam, turns it into JSON, and returns what CryptoUtil.encode makes of it, or an
 * empty string when no record exists.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.data.io.PartnerParam;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunmoon.log.Logger;

public class PartnerDataStore {
   private static PartnerDataStore instance;

   private PartnerData partnerData;

   private PartnerDataStore() {

   }

   private PartnerData loadPartnerData(Context context) {
      // While nothing is cached, every call reads SpUtil again, and an empty stored string leaves
      // partnerData null.
      if (partnerData == null) {
         String mPartnerData = (String) SpUtil.get(context, "SDK_PartnelData", "");
         if (!TextUtils.isEmpty(mPartnerData)) {
            Gson gson = new Gson();
            partnerData = gson.fromJson(mPartnerData, new TypeToken<PartnerData>() {
            }.getType());
         }
         Logger.debug("sam", "getPartnerData == null");
      }
      Logger.debug("sam", "getPartnerData != null");
      return partnerData;
   }

   private void savePartnerData(Context context, PartnerData partnerData) {
      // Setting null writes the JSON text "null", which Gson reads back as null on a later load.
      this.partnerData = partnerData;
      Gson gson = new Gson();
      SpUtil.put(context, "SDK_PartnelData", gson.toJson(partnerData));
   }

   private static PartnerDataStore getInstance() {
      if (instance == null) {
         instance = new PartnerDataStore();
      }

      return instance;
   }

   public static PartnerData getPartnerData(Context context) {
      return getInstance().loadPartnerData(context);
   }

   public static void setPartnerData(Context context, PartnerData partnerData) {
      getInstance().savePartnerData(context, partnerData);
   }

   public static String getEncodedPartnerParam() {
      PartnerData mPartnerData = PartnerDataStore.getPartnerData(AppInfo.getContext());
      if (mPartnerData != null) {
         PartnerParam mPartnerParam = new PartnerParam();
         mPartnerParam.setAppkey(mPartnerData.getAppKey());
         mPartnerParam.setPartner_code(mPartnerData.getPartnalId());
         mPartnerParam.setChannel_code(mPartnerData.getChannelId());
         return CryptoUtil.encode(GsonHelper.getGson().toJson(mPartnerParam));
      } else {
         return "";
      }
   }

   public static String getPartnerId() {
      PartnerData mPartnerData = PartnerDataStore.getPartnerData(AppInfo.getContext());
      // A missing record and an empty partner id both give an empty string, never null.
      if ((mPartnerData != null) && (!TextUtils.isEmpty(mPartnerData.getPartnalId()))) {
         return mPartnerData.getPartnalId();
      } else {
         return "";
      }
   }

   public static String getAppKey() {
      PartnerData mPartnerData = PartnerDataStore.getPartnerData(AppInfo.getContext());
      if ((mPartnerData != null) && (!TextUtils.isEmpty(mPartnerData.getAppKey()))) {
         return mPartnerData.getAppKey();
      } else {
         return "";
      }
   }
}
