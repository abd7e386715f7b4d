// Stand-in for Huawei's HMF tasks (not served): told of a task's result.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
