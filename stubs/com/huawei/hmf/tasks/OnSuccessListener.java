// Stand-in for Huawei's OnSuccessListener (com.huawei.hmf.tasks; no registry serves the SDK here).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
