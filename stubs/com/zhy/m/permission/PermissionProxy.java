// Stand-in for the permission library's proxy type, which no registry here serves: a class named
// <source class>$$PermissionProxy routes a source's permission answers to its annotated methods.
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
