/*
 * Builds one shared DeviceCryptoService for end-side encryption, either from the classpath file
 * config/aks.properties or from explicit parameters. The no-argument factory loads the properties
 * and turns them into an AskConfig through a fastjson round trip. It then passes that config as
 * the JsfRemoteDefine to the three-argument factory; the eight-argument factory fills a
 * JsfRemoteDefine itself and joins the same path. That path caches a single instance under one
 * fixed key, so later calls get the first instance whatever appId, appName or remote settings they
 * pass. The remote side is a JSF consumer proxy for JSFCryptoDistanceService built by
 * createJsfCryptDistanceService.
 */
package com.obtetix.security.utils;

import com.jd.fastjson.JSONObject;
import com.jd.jsf.gd.config.ConsumerConfig;
import com.jd.jsf.gd.config.RegistryConfig;
import com.jd.jsf.gd.registry.RegistryFactory;
import com.obtetix.security.constants.Constants;
import com.wangyin.key.server.DeviceCryptoService;
import com.wangyin.key.server.JSFCryptoDistanceService;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.StringUtils;

/**
 * 端加密相关方法
 */
public class AksTools {

    /**
     * The only key ever used with devices, so the map holds at most one service.
     */
    private static final String DEVICE_CRYPTO_SERVICE = "DeviceCryptoService";

    /**
     * Read without a lock first and then rechecked under synchronized (devices), so concurrent
     * first calls build at most one instance.
     */
    private static ConcurrentMap<String, DeviceCryptoService> devices = new ConcurrentHashMap<>();

    /**
     * Path relative to the classpath root, resolved by FileUtils.loadConfig through the class
     * loader.
     */
    private static String AKS_CONFIG_FILE_NAME="config/aks.properties";


    /**
     * 创建DeviceCryptoService
     */
    public static DeviceCryptoService createDeviceCryptoService() {
        AskConfig askConfig = null;
        // Try-with-resources closes the reader once the properties are loaded; any failure, such
        // as a missing file, is printed and rethrown as an unchecked RuntimeException.
        try (InputStreamReader inputStreamReader = FileUtils.loadConfig(AKS_CONFIG_FILE_NAME)) {
            Properties properties = new Properties();
            properties.load(inputStreamReader);
            // Properties values are all strings; the JSON round trip lets fastjson fill typed
            // fields, e.g. retries=3 becomes the int 3 and enabled=false the boolean false, while
            // keys absent from the file keep their defaults such as timeout 60000 and enabled
            // true.
            askConfig = JSONObject.parseObject(JSONObject.toJSONString(properties), AskConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("aks config read failed.");
        }
        // When disabled, the false flag is copied into Constants.AKS_ENABLED and null is returned
        // without building anything, so callers must handle a null service.
        if(!askConfig.enabled){
            Constants.AKS_ENABLED=askConfig.enabled;
            return null;
        }
        // AskConfig extends JsfRemoteDefine, so the same object also serves as the remote
        // definition.
        return createDeviceCryptoService(
                askConfig.getAppId(),
                askConfig.getAppName(),
                askConfig);
    }

    /**
     * Copies the separate arguments into a new JsfRemoteDefine and delegates; the timeout argument
     * replaces the 60000 default.
     */
    public static DeviceCryptoService createDeviceCryptoService(String appId,
                                                                String appName,
                                                                String register,
                                                                String protocol,
                                                                String interfaceName,
                                                                int retries,
                                                                String alias,
                                                                int timeout) {
        JsfRemoteDefine remoteDefine = new JsfRemoteDefine();
        remoteDefine.setRegister(register);
        remoteDefine.setProtocol(protocol);
        remoteDefine.setInterfaceName(interfaceName);
        remoteDefine.setRetries(retries);
        remoteDefine.setAlias(alias);
        remoteDefine.setTimeout(timeout);

        return  createDeviceCryptoService(appId, appName, remoteDefine);
    }

    /**
     * Returns the cached instance when one exists, ignoring all arguments; otherwise builds,
     * stores and initialises the service under the lock.
     */
    public static DeviceCryptoService createDeviceCryptoService(String appId, String appName, JsfRemoteDefine remoteDefine) {
        DeviceCryptoService deviceCryptoService = devices.get(DEVICE_CRYPTO_SERVICE);

        if (deviceCryptoService == null) {
            synchronized (devices) {
                // Second check inside the lock, so a thread that waited while another built the
                // service returns that instance instead of building a second one.
                DeviceCryptoService cached = devices.get(DEVICE_CRYPTO_SERVICE);
                if (cached != null) {
                    return cached;
                }
                deviceCryptoService = new DeviceCryptoService();
                deviceCryptoService.setCryptoDisService(createJsfCryptDistanceService(remoteDefine));
                deviceCryptoService.setAppID(appId);
                deviceCryptoService.setAppName(appName);

                // All writes to devices happen under this lock, so putIfAbsent always stores this
                // new instance here.
                devices.putIfAbsent(DEVICE_CRYPTO_SERVICE, deviceCryptoService);
                deviceCryptoService.init();
            }
        }
        return deviceCryptoService;
    }

    /**
     * Reuses any registry config from RegistryFactory whose protocol is jsfRegistry; with several,
     * findAny may pick any of them.
     */
    public static JSFCryptoDistanceService createJsfCryptDistanceService(JsfRemoteDefine remoteDefine){
        RegistryConfig registryConfig = RegistryFactory.getRegistryConfigs()
                .stream()
                .filter(e ->Objects.equals(e.getProtocol(), "jsfRegistry"))
                .findAny()
                .orElse(null);

        // Only when no such registry exists is remoteDefine.register used, as the index of a new
        // RegistryConfig.
        if (registryConfig == null) {
            registryConfig = new RegistryConfig();
            registryConfig.setIndex(remoteDefine.register);
        }

        ConsumerConfig<JSFCryptoDistanceService> consumerConfig = new ConsumerConfig<>();
        // Default protocol when the definition's protocol is null or blank.
        String protocol = "jsf";
        if (StringUtils.isNotBlank(remoteDefine.getProtocol())) {
            protocol = remoteDefine.getProtocol();
        }

        consumerConfig.setProtocol(protocol);
        consumerConfig.setRegistry(registryConfig);
        consumerConfig.setInterfaceId(remoteDefine.getInterfaceName());
        consumerConfig.setRetries(remoteDefine.retries);
        consumerConfig.setAlias(remoteDefine.alias);
        consumerConfig.setTimeout(remoteDefine.timeout);

        // refer() turns the consumer config into the proxy that DeviceCryptoService calls.
        return consumerConfig.refer();
    }

    /**
     * Plain holder of the consumer settings read by createJsfCryptDistanceService; register
     * matters only when no registry config is found.
     */
    public static class JsfRemoteDefine {
        private String register;
        private String protocol;

        private String interfaceName;
        private int retries;

        //用于DeviceCryptoService加载JSFCryptoDistanceService的别名
        private String alias;

        /**
         * Default kept when the value is never set, e.g. an aks.properties file without a timeout
         * key.
         */
        private int timeout = 60000;

        public String getRegister() {
            return register;
        }

        public void setRegister(String register) {
            this.register = register;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public String getInterfaceName() {
            return interfaceName;
        }

        public void setInterfaceName(String interfaceName) {
            this.interfaceName = interfaceName;
        }

        public int getRetries() {
            return retries;
        }

        public void setRetries(int retries) {
            this.retries = retries;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        @Override
        public String toString() {
            return "JsfRemoteDefine{" +
                    "register='" + register + '\'' +
                    ", protocol='" + protocol + '\'' +
                    ", interfaceName='" + interfaceName + '\'' +
                    ", retries=" + retries +
                    ", alias='" + alias + '\'' +
                    ", timeout=" + timeout +
                    '}';
        }
    }

    /**
     * Target type of the aks.properties round trip; adds the app identity and the enabled flag to
     * the inherited remote settings.
     */
    public static class AskConfig extends JsfRemoteDefine {

        //aks服务所分配的应用ID
        private String appId;

        //aks服务所分配的应用名称
        private String appName;

        //是否加载初始化DeviceCryptoService
        private boolean enabled = true;

        private Map<String, String> ext = new HashMap<>();

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public Map<String, String> getExt() {
            return ext;
        }

        public void setExt(Map<String, String> ext) {
            this.ext = ext;
        }

        @Override
        public String toString() {
            return super.toString() + "AskConfig{" +
                    "appId='" + appId + '\'' +
                    ", appName='" + appName + '\'' +
                    ", enabled=" + enabled +
                    ", ext=" + ext +
                    '}';
        }
    }
}
