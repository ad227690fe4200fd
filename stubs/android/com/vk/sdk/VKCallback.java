// Stand-in for the VK SDK's VKCallback (SDK not served here): how a sign-in ended.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {

    void onResult(RESULT res);

    void onError(VKError error);
}
