/*
 * Points the SDK at a closed local port after a normal init, then checks that each JZ service
 * request made through the manager reports failure to its notifier, and that a failed order in the
 * pay flow shows its toast. The four notifiers all append to one answer list, and the test waits
 * until it holds four entries before checking them, so the order of answers does not matter.
 */
package com.ixnofen.sdk;

import static org.junit.Assert.assertTrue;

import com.ixnofen.sdk.notifier.AuthLoginNotifier;
import com.ixnofen.sdk.notifier.CreateOrderIdNotifier;
import com.ixnofen.sdk.notifier.DefaultCallback;
import com.ixnofen.sdk.notifier.JzInitNotifier;
import com.ixnofen.sdk.order.JZOrder;
import com.ixnofen.sdk.plugin.JZGameManager;
import com.ixnofen.sdk.user.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The JZ service client when the service cannot be reached: every kind of notifier fails.
 */
public class JZGameManagerTest extends SdkTestCase {
    /**
     * Each notifier appends one entry; only the count and contents are checked, never the order.
     */
    private final List<String> answers = new ArrayList<>();

    private final AuthLoginNotifier auth = new AuthLoginNotifier() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            answers.add("auth ok");
        }

        @Override
        public void onFailed(int code, Throwable e) {
            answers.add("auth failed " + code);
        }
    };

    private final CreateOrderIdNotifier order = new CreateOrderIdNotifier() {
        @Override
        public void onSuccess(JZOrder jzOrder) {
            answers.add("order " + jzOrder.getResultCode());
        }

        @Override
        public void onFailed(int code, Throwable e) {
            answers.add("order failed");
        }
    };

    /**
     * Fails after the await timeout if the count is never reached, showing the answers gathered so
     * far.
     */
    private void awaitAnswers(int count) {
        await(() -> answers.size() == count, count + " answers in " + answers);
    }

    private static PayParams item() {
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setServerId("s1");
        params.setRoleId("r1");
        params.setOrderID("cp1");
        return params;
    }

    @Test
    public void everyNotifierFailsWhenTheServiceIsUnreachable() throws Exception {
        agreed();
        launch();
        awaitCallback("onInitSuccess");
        int closedPort;
        // Opening and closing a server socket on port 0 gives a free port that nothing listens on,
        // so connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Set only after init has succeeded, so just the requests that follow go to the closed
        // port.
        JZSDK.getInstance().getMetaData().putString("JZ_SERVER_URL", "http://127.0.0.1:" + closedPort + "/");
        JZGameManager manager = JZGameManager.getInstance();
        manager.initService(new JzInitNotifier() {
            @Override
            public void onSuccess(String extension) {
                answers.add("init ok");
            }

            @Override
            public void onFailed() {
                answers.add("init failed");
            }
        });
        manager.authIxnoFenService(activity, Map.of("userId", "erin"), auth);
        manager.createOrderId(activity, item(), order);
        manager.payDefaultChannel("jzdemo", "jzpf", "JZ1", new DefaultCallback() {
            @Override
            public void onSuccess() {
                answers.add("pay ok");
            }

            @Override
            public void onFailed() {
                answers.add("pay failed");
            }
        });
        awaitAnswers(4);
        // An unreachable service makes auth fail with code -1.
        assertTrue(answers.toString(), answers.containsAll(List.of("init failed", "auth failed -1", "order failed", "pay failed")));

        // Pressing Pay hits the same failing order creation and must show the 创建订单失败 toast.
        press("Pay");
        await(() -> "创建订单失败".equals(ShadowToast.getTextOfLatestToast()), "the toast of a failed order");
    }
}
