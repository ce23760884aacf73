/*
 * Declares the replies the asset module service can send back over binder, one method per reply.
 * They cover starting and cancelling downloads, session queries, chunk and module notifications,
 * errors, keep-alive, file-descriptor and info requests, and module removal. As an IInterface, an
 * implementation also exposes its binder through asBinder.
 */
package review;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

/**
 * Callback of the asset module service; AssetModuleCallbackStub decodes transaction codes 2-15
 * into these calls, in code order.
 */
public interface AssetModuleCallback extends IInterface {
    void onStartDownload(int sessionId, Bundle bundle);

    void onCancelDownload(int errorCode);

    void onGetSession(int sessionId);

    void onGetSessionStates(List<Bundle> sessionStates);

    void onNotifyChunkTransferred(Bundle bundle);

    void onError(Bundle bundle);

    void onNotifyModuleCompleted(Bundle bundle);

    void onNotifySessionFailed(Bundle bundle);

    void onKeepAlive(Bundle bundle, Bundle extras);

    void onGetChunkFileDescriptor(Bundle bundle, Bundle extras);

    void onRequestDownloadInfo(Bundle bundle, Bundle extras);

    void onRemoveModule();

    void onCancelDownloads();
}
