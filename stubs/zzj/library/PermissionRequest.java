// Stand-in for the permission helper (zzj.library), written from this app's callers and $$PermissionProxy classes.
package zzj.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions from an activity or fragment and hands the outcome to that class's
 * Foo$$PermissionProxy: granted at once when all are already granted, otherwise after the
 * system answer that the activity or fragment passes to onRequestPermissionsResult.
 */
public final class PermissionRequest {
    private PermissionRequest() {
    }

    public static void requestPermissions(final Activity activity, int requestCode, String... permissions) {
        request(activity, activity, requestCode, permissions, new Asker() {
            @Override
            public void ask(String[] missing, int code) {
                activity.requestPermissions(missing, code);
            }

            @Override
            public boolean rationale(String permission) {
                return activity.shouldShowRequestPermissionRationale(permission);
            }
        });
    }

    public static void requestPermissions(final android.support.v4.app.Fragment fragment, int requestCode, String... permissions) {
        request(fragment, fragment.getActivity(), requestCode, permissions, new Asker() {
            @Override
            public void ask(String[] missing, int code) {
                fragment.requestPermissions(missing, code);
            }

            @Override
            public boolean rationale(String permission) {
                return fragment.shouldShowRequestPermissionRationale(permission);
            }
        });
    }

    public static void requestPermissions(final android.app.Fragment fragment, int requestCode, String... permissions) {
        request(fragment, fragment.getActivity(), requestCode, permissions, new Asker() {
            @Override
            public void ask(String[] missing, int code) {
                fragment.requestPermissions(missing, code);
            }

            @Override
            public boolean rationale(String permission) {
                return fragment.shouldShowRequestPermissionRationale(permission);
            }
        });
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        dispatch(activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(android.support.v4.app.Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        dispatch(fragment, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(android.app.Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        dispatch(fragment, requestCode, grantResults);
    }

    private interface Asker {
        void ask(String[] missing, int code);

        boolean rationale(String permission);
    }

    private static void request(Object source, Context context, int requestCode, String[] permissions, Asker asker) {
        PermissionProxy<Object> proxy = proxyOf(source);
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED && !missing.contains(p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
            proxy.granted(source, requestCode);
            return;
        }
        if (proxy.needShowRationale(requestCode)) {
            for (String p : missing) {
                if (asker.rationale(p)) {
                    proxy.rationale(source, requestCode);
                    return;
                }
            }
        }
        asker.ask(missing.toArray(new String[0]), requestCode);
    }

    private static void dispatch(Object source, int requestCode, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) granted = false;
            }
        }
        PermissionProxy<Object> proxy = proxyOf(source);
        if (granted) {
            proxy.granted(source, requestCode);
        } else {
            proxy.denied(source, requestCode);
        }
    }

    /** Finds Foo$$PermissionProxy for the source's class Foo (or the nearest superclass that has one). */
    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> proxyOf(Object source) {
        for (Class<?> c = source.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Class<?> proxyClass = Class.forName(c.getName() + "$$PermissionProxy", true, c.getClassLoader());
                return (PermissionProxy<Object>) proxyClass.newInstance();
            } catch (ClassNotFoundException e) {
                // try the superclass
            } catch (Exception e) {
                throw new IllegalStateException("cannot create the permission proxy of " + c.getName(), e);
            }
        }
        throw new IllegalStateException("no $$PermissionProxy class for " + source.getClass().getName());
    }
}
