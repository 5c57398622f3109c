// Stand-in for the services library's task completion listener (not served by any registry here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
