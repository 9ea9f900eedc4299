package com.nordaren.core.provider;

import android.content.Context;

import com.nordaren.core.callback.ProviderListener;
import com.nordaren.core.model.XmPanoEx;
import com.nordaren.core.sys.NetworkInfo;

/**
 * SDK 基本配置项，需要一个实现类进行数据提供。
 */

public interface ConfigProvider {
    /**
     * 初始化配置
     *
     * @param context       context
     * @param domainPrefix 组名
     */
    void initialize(Context context, String domainPrefix);

    /**
     * 获取DNS服务器数据
     */
    String[] getDnsServers();

    /**
     * 获取特定host的ip 特征码
     *
     * @param host 域名
     * @return ip 特征码
     */
    String getIpByHost(String host);

    /**
     * 将SDK接口反馈的ip 特征码进行处理转换
     *
     * @param ipCode ip 特征码
     * @return 格式化的字符串ip
     */
    String convertIp(String ipCode);

    /**
     * 获取全景属性
     */
    XmPanoEx[] getPanoramaDevices();

    /**
     * Network entries supplied by the implementation.
     */
    NetworkInfo[] getNetworkInfos();

    void registerListener(ProviderListener listener);

    /**
     * Called by the resolver when no region is given, after initialize. Its result is passed
     * through convertIp before use.
     */
    String getCachedIp();

    /**
     * The local fallback address for a server group, used when DNS gives nothing.
     */
    String getLocalIp(String group);

}
