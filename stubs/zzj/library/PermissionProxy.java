// Stand-in for the permission helper's proxy interface (zzj.library), written from this app's $$PermissionProxy classes.
package zzj.library;

/**
 * Implemented by Foo$$PermissionProxy for a class Foo that asks for permissions: calls Foo's
 * handler for a request code.
 */
public interface PermissionProxy<T> {
    void granted(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
