/*
 * Bridges game-side calls, mostly JSON strings, to the channel SDK's CHPlatform singleton. A
 * lazily created single instance parses role and payment JSON with Gson into UserInfoBean or
 * PayBean, copies the fields into the SDK's UserExtraData or PayParams and hands them on. The
 * switch-login and logout calls first ask CHPlatform whether the channel supports the method.
 * getChangeInfo goes the other way, packing the channel's ChannelInfo into a JsonObject.
 */
package com.lanmetor.and.tcr;

import android.app.Activity;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ChannelInfo;
import com.ixdevel.mwsdk.EventBean;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.UserExtraData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmetor.and.tcr.model.PayBean;
import com.lanmetor.and.tcr.model.UserInfoBean;

public class SDKUtils {

    private static SDKUtils mInstance;

    /**
     * Created on the first call and reused afterwards; the private constructor makes this the only
     * way to obtain an instance.
     */
    public static SDKUtils getInstance() {
        if(mInstance == null) {
            mInstance = new SDKUtils();
        }
        return mInstance;
    }


    private SDKUtils() {
    }


    public void login(Activity currentActivity) {
        CHPlatform.getInstance().login(currentActivity);
    }


    /**
     *
     * @param actionName 行为名称
     *                   enter_game = 选择服务器登录游戏后调用 (登录游戏)
     *                   create_role = 选择或创建角色后调用 (创建角色)
     *                   level_update = 角色等级发生变化的时候调用 (等级提升)
     * @param dataJsonString  数据包
     */
    public void setRoleInfo(String actionName, String dataJsonString) {
        CHPlatform.getInstance().setRoleInfo(createExtraData(actionName,dataJsonString));
    }


    private UserExtraData createExtraData(String actionName, String dataJsonString) {
        // Maps the action name to the SDK's data type: enter_game gives 2, create_role 1,
        // level_update 3, and any other name, such as the TYPE_CREATE_ROLE passed by event, keeps
        // 0.
        int type = 0;
        switch (actionName) {
            case "enter_game":
                type = 2;
                break;
            case "create_role":
                type = 1;
                break;
            case "level_update":
                type = 3;
                break;
            default:
                break;
        }
        Gson gson = new Gson();
        // dataJsonString must hold a JSON object; keys absent from it leave the matching bean
        // fields null, and those nulls are copied across unchanged, as with the {} that event
        // sends.
        UserInfoBean userInfoBean = gson.fromJson(dataJsonString, UserInfoBean.class);
        String serverID = userInfoBean.getServerID();
        String serverName = userInfoBean.getServerName();
        String roleID = userInfoBean.getRoleID();
        String roleName = userInfoBean.getRoleName();
        String roleLevel = userInfoBean.getRoleLevel();
        String extra = userInfoBean.getExtra();
        String gameBalance = userInfoBean.getGameBalance();
        String power = userInfoBean.getPower();
        String vipLevel = userInfoBean.getVipLevel();
        String roleCreateTime = userInfoBean.getRoleCreateTime();
        UserExtraData extraData = new UserExtraData();
        extraData.setDataType(type);
        extraData.setServerID(serverID);
        extraData.setServerName(serverName);
        extraData.setRoleID(roleID);
        extraData.setRoleName(roleName);
        extraData.setRoleLevel(roleLevel);
        extraData.setGameBalance(gameBalance);
        extraData.setPower(power);
        extraData.setExtra(extra);
        extraData.setVipLevel(vipLevel);
        extraData.setPartyName(userInfoBean.getPartyName());
        extraData.setRoleCreateTime(roleCreateTime);
        extraData.setPartyId(userInfoBean.getPartyId());
        extraData.setGameRoleGender(userInfoBean.getGameRoleGender());
        extraData.setGameRolePower(userInfoBean.getGameRolePower());
        extraData.setPartyRoleId(userInfoBean.getPartyRoleId());
        extraData.setPartyRoleName(userInfoBean.getPartyRoleName());
        extraData.setProfessionId(userInfoBean.getProfessionId());
        extraData.setProfession(userInfoBean.getProfession());
        extraData.setFriendlist(userInfoBean.getFriendlist());
        return extraData;
    }


    public void switchLogin() {
        // A channel without its own account switch falls back to logout, which in turn does
        // nothing on a channel that lacks logout as well.
        if (!CHPlatform.getInstance().isSupportMethod(CHMethod.SwitchLogin)) {
            loginOut();
            return;
        }
        CHPlatform.getInstance().switchLogin();
    }


    public void loginOut() {
        //渠道是否支持登出
        if (!CHPlatform.getInstance().isSupportMethod(CHMethod.Logout)) {
            //继续游戏的操作
            return;
        }
        CHPlatform.getInstance().logout();
    }



    public void rechange(String payJson) {
        Gson gson = new Gson();
        PayBean payBean = gson.fromJson(payJson, PayBean.class);
        PayParams params = new PayParams();
        params.setProductId(payBean.getProductId()); //物品的id
        params.setProductName(payBean.getProductName());//物品的名称
        params.setProductDesc(payBean.getProductDesc());//物品的描述
        // The numeric fields arrive as strings and go through Integer.parseInt, so buy number,
        // balance, price, ratio and role level must be decimal integers; "6" becomes 6, while
        // "6.0", an empty string or a missing key throws before pay is reached.
        params.setBuyNum(Integer.parseInt(payBean.getBuyNum()));//购买数量
        params.setBalance(Integer.parseInt(payBean.getBalance()));//余额
        params.setExtension(payBean.getExtension());//透传参数
        params.setPrice(Integer.parseInt(payBean.getPrice()));//支付金额
        params.setRatio(Integer.parseInt(payBean.getProducRadio()));//支付金额比例
        params.setServerId(payBean.getServerId());//服务器的id
        params.setServerName(payBean.getServerName());//服务器的名称
        params.setRoleId(payBean.getRoleID());//角色id
        params.setRoleName(payBean.getRoleName());//角色名称
        params.setRoleLevel(Integer.parseInt(payBean.getRoleLevel()));//角色等级
        params.setVip(payBean.getVipLevel());//角色的Vip
        // 支付的订单号 必传
        String orderID = payBean.getOrderID();
        params.setOrderID(orderID);
        CHPlatform.getInstance().pay(params);
    }


    public void event() {
        EventBean eventBean = new EventBean();
        // Every field receives a fixed literal string, so each call reports the same event; the
        // accompanying extra data is built from an empty JSON object and an unmatched action name,
        // giving type 0 and null role fields.
        eventBean.setEventId("场景ID+类型ID+自增编号综合起来的事件ID");
        eventBean.setEventName("事件名称");
        eventBean.setEventDesc("场景ID");
        eventBean.setStageId("场景名称");
        eventBean.setStageName("事件描述");
        eventBean.setEventTypeId("事件类型id");
        eventBean.setEventTypeName("事件类型名称");
        eventBean.setEventStatus("事件状态（1：达到，2：通过，3：失败,4.跳过）");
        eventBean.setForwardEventId("前置事件Id");
        eventBean.setEventOccurTime("生产事件时间");
        eventBean.setEventExt("事件扩展字段");
        CHPlatform.getInstance().event(eventBean, createExtraData("TYPE_CREATE_ROLE","{}"));
    }


    public JsonObject getChangeInfo() {
        ChannelInfo channelInfo = CHPlatform.getInstance().getChannelInfo();
        JsonObject object = new JsonObject();
        object.addProperty("type","channelInfoSuc");
        // appId and channelId pass through Integer.valueOf, so they are stored as JSON numbers
        // next to the fixed type value channelInfoSuc.
        object.addProperty("appId",Integer.valueOf(channelInfo.getAppId()));
        object.addProperty("version",channelInfo.getVersion());
        object.addProperty("sdkVersion",channelInfo.getSdkVersion());
        object.addProperty("channelId",Integer.valueOf(channelInfo.getChannelId()));
        object.addProperty("channelName",channelInfo.getChannelName());
        object.addProperty("channelApplyId",channelInfo.getChannelApplyId());
        return object;
    }

}
