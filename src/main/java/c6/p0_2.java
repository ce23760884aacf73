package c6;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

/**
 * Callback of the asset module service; AssetModuleCallbackStub decodes transaction codes 2-15
 * into these calls, in code order.
 */
public interface p0_2 extends IInterface {
    void M(int sessionId, Bundle bundle);

    void g(int errorCode);

    void E(int sessionId);

    void c(List<Bundle> sessionStates);

    void h(Bundle bundle);

    void b(Bundle bundle);

    void v(Bundle bundle);

    void N(Bundle bundle);

    void f(Bundle bundle, Bundle extras);

    void A(Bundle bundle, Bundle extras);

    void G(Bundle bundle, Bundle extras);

    void o();

    void a();
}
