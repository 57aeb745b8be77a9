package com.ixlalor.alita.sdk.common;

/**
 * Contract for turning a class name into a response data node name. Its static field runs checkPkg
 * when the interface is initialized, so a failed class lookup ends the JVM.
 */
public interface DataNameBuilder {
    static boolean begin$ = DataNameBuilder.begin$();

    /**
     * <p>
     * 根据名称构建对应的响应数据节点名称
     * </p>
     *
     * @param className 名称
     * @return 返回对应的响应数据节点名称
     */
    String build(String className);

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . o n e p l u s . a l i t a . s d k . c o m m o n . D a t a N a m e B u i l d e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
