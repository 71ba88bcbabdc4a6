package com.tencent.cloudsdk;

/**
 * 查找插件实现类，插件没有时退回默认实现。
 * 
 */
public final class ClassFinder {

    private static ClassFinder instance = new ClassFinder();

    public static ClassFinder getInstance() {
        return instance;
    }

    /**
     * @return the plugin's class when it loads, else the default one, else null.
     */
    public final Class findClass(PluginInfo pluginType, String pluginClass, String defaultClass) {
        for (String name : new String[] { pluginClass, defaultClass }) {
            try {
                // Catching Throwable also falls back on linkage and initializer errors, not just a
                // missing class.
                return Class.forName(name);
            } catch (Throwable e) {
                // try the next one
            }
        }
        return null;
    }
}
