// Stand-in for Huawei's Task (com.huawei.hmf.tasks; no registry serves the SDK here): the
// stand-in's calls finish at once, so a listener is called as soon as it is added.
package com.huawei.hmf.tasks;

public final class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        listener.onSuccess(result);
        return this;
    }
}
