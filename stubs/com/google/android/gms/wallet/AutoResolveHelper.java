// Stand-in for the wallet library's AutoResolveHelper (not served by any registry here): hands a task's outcome to onActivityResult.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    private static final String EXTRA_STATUS_CODE = "com.google.android.gms.wallet.EXTRA_STATUS_CODE";

    private AutoResolveHelper() {
    }

    public static void resolveTask(final Task<PaymentData> task, final Activity activity, final int requestCode) {
        // Never shows the payment sheet; the real helper launches it when the task needs
        // resolution, then reports through onActivityResult.
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent data = new Intent();
            int resultCode;
            if (task.getException() == null) {
                task.getResult().putInto(data);
                resultCode = Activity.RESULT_OK;
            } else {
                data.putExtra(EXTRA_STATUS_CODE, ((ApiException) task.getException()).getStatusCode());
                resultCode = RESULT_ERROR;
            }
            deliverResult(activity, requestCode, resultCode, data);
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return new Status(data.getIntExtra(EXTRA_STATUS_CODE, 0));
    }

    // onActivityResult is protected; calling it through Activity runs the activity's override.
    private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod(
                    "onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
