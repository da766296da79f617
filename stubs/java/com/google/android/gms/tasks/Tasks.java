// Stand-in for the Google Play services Tasks (see Task): makes tasks that have already succeeded,
// for the other stand-ins to return.
package com.google.android.gms.tasks;

import android.app.Activity;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(final TResult result) {
        return new Task<TResult>() {
            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public TResult getResult() {
                return result;
            }

            @Override
            public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
                listener.onComplete(this);
                return this;
            }

            // The activity is ignored here, unlike the library, which removes the listener when
            // that activity stops.
            @Override
            public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
                return addOnCompleteListener(listener);
            }

            @Override
            public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
                listener.onSuccess(result);
                return this;
            }
        };
    }
}
