// Stand-in for Huawei's HMF tasks (not served): a finished task that tells its listeners how it ended.
package com.huawei.hmf.tasks;

public class Task<T> {
    private final T mResult;
    private final Exception mException;

    public Task(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    /**
     * Runs the listener inside this call, since the task is already finished.
     */
    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (mException == null) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (mException != null) {
            listener.onFailure(mException);
        }
        return this;
    }
}
