// Stand-in for the rx permission library (com.tbruyelle.rxpermissions, RxJava 1), written from this app's callers.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Asks for permissions through the activity's own permission request (from a headless fragment,
 * so the answer comes back here) and emits the answers. Permissions already granted are answered
 * at once without asking.
 */
public class RxPermissions {
    static final String TAG = "RxPermissionsStandIn";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits true once if every permission is granted, otherwise false. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(new Func1<List<Permission>, Boolean>() {
            @Override
            public Boolean call(List<Permission> answers) {
                for (Permission p : answers) {
                    if (!p.granted) return false;
                }
                return true;
            }
        });
    }

    /** Emits one Permission per requested permission, in the order asked. */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no permissions given, this stub completes at once without emitting anything, so
        // request() emits true. The library instead throws IllegalArgumentException when
        // requestEach or request gets no permission.
        return Observable.create(new Observable.OnSubscribe<Permission>() {
            @Override
            public void call(final Subscriber<? super Permission> subscriber) {
                final List<String> missing = new ArrayList<>();
                for (String p : permissions) {
                    // Below Android 6 the library reports every permission as granted without
                    // asking. This stub instead goes by ContextCompat.checkSelfPermission, which
                    // on those versions reports a permission the manifest does not declare as
                    // denied. The library also answers denied, without asking, for a permission
                    // revoked by device policy, while this stub asks for it like any other missing
                    // permission.
                    if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED && !missing.contains(p)) {
                        missing.add(p);
                    }
                }
                if (missing.isEmpty()) {
                    emit(subscriber, permissions, null, null);
                    return;
                }
                ask(missing.toArray(new String[0]), new Answer() {
                    @Override
                    public void onAnswer(String[] asked, int[] results) {
                        emit(subscriber, permissions, asked, results);
                    }
                });
            }
        });
    }

    private void emit(Subscriber<? super Permission> subscriber, String[] permissions, String[] asked, int[] results) {
        for (String p : permissions) {
            if (subscriber.isUnsubscribed()) return;
            boolean granted = ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
            if (asked != null) {
                for (int i = 0; i < asked.length && i < results.length; i++) {
                    if (asked[i].equals(p)) granted = results[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            boolean rationale = !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            subscriber.onNext(new Permission(p, granted, rationale));
        }
        if (!subscriber.isUnsubscribed()) subscriber.onCompleted();
    }

    interface Answer {
        void onAnswer(String[] asked, int[] results);
    }

    /** What both headless fragments do: send requests once attached, pass each answer on. */
    static class Asker {
        final SparseArray<Answer> answers = new SparseArray<>();
        final SparseArray<String[]> waiting = new SparseArray<>();
        int nextCode = 1;

        void ask(String[] permissions, Answer answer, boolean attached, Requester requester) {
            int code = nextCode++ & 0xff;
            answers.put(code, answer);
            if (attached) {
                requester.request(permissions, code);
            } else {
                waiting.put(code, permissions);
            }
        }

        void attached(Requester requester) {
            for (int i = 0; i < waiting.size(); i++) {
                requester.request(waiting.valueAt(i), waiting.keyAt(i));
            }
            waiting.clear();
        }

        void answered(int requestCode, String[] permissions, int[] grantResults) {
            Answer answer = answers.get(requestCode);
            answers.remove(requestCode);
            if (answer != null) answer.onAnswer(permissions, grantResults);
        }
    }

    interface Requester {
        void request(String[] permissions, int code);
    }

    private SupportAsker supportAsker;
    private FrameworkAsker frameworkAsker;

    /**
     * Adds the headless fragment the first time. When the fragment manager is busy (e.g. called
     * from a fragment's own creation), the request goes out as soon as the fragment is attached.
     */
    private void ask(String[] missing, Answer answer) {
        if (activity instanceof FragmentActivity) {
            android.support.v4.app.FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            if (supportAsker == null) supportAsker = (SupportAsker) fm.findFragmentByTag(TAG);
            if (supportAsker == null) {
                supportAsker = new SupportAsker();
                fm.beginTransaction().add(supportAsker, TAG).commitAllowingStateLoss();
                try {
                    fm.executePendingTransactions();
                } catch (IllegalStateException busy) {
                    // attached once the running transaction finishes
                }
            }
            supportAsker.asker.ask(missing, answer, supportAsker.isAdded(), supportAsker);
        } else {
            android.app.FragmentManager fm = activity.getFragmentManager();
            if (frameworkAsker == null) frameworkAsker = (FrameworkAsker) fm.findFragmentByTag(TAG);
            if (frameworkAsker == null) {
                frameworkAsker = new FrameworkAsker();
                fm.beginTransaction().add(frameworkAsker, TAG).commitAllowingStateLoss();
                try {
                    fm.executePendingTransactions();
                } catch (IllegalStateException busy) {
                    // attached once the running transaction finishes
                }
            }
            frameworkAsker.asker.ask(missing, answer, frameworkAsker.isAdded(), frameworkAsker);
        }
    }

    /** Headless support fragment. */
    public static class SupportAsker extends android.support.v4.app.Fragment implements Requester {
        final Asker asker = new Asker();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            asker.attached(this);
        }

        @Override
        public void request(String[] permissions, int code) {
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            asker.answered(requestCode, permissions, grantResults);
        }
    }

    /** Headless framework fragment, for an activity without the support fragment manager. */
    public static class FrameworkAsker extends android.app.Fragment implements Requester {
        final Asker asker = new Asker();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            asker.attached(this);
        }

        @Override
        public void request(String[] permissions, int code) {
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            asker.answered(requestCode, permissions, grantResults);
        }
    }
}
