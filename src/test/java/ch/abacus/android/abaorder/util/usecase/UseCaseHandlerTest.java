/*
 * Runs Echo through the UseCaseHandler that UseCaseModule provides and records each callback as
 * text prefixed with main or other, by the looper of the thread that delivered it. Echo stores the
 * thread it ran on in workThread so the success test can check that the work left the main thread.
 * A result posted to the main looper arrives only while runUntilDelivered idles that looper, so
 * each test calls it after execute and before its assertions.
 */
package ch.abacus.android.abaorder.util.usecase;

import android.os.Looper;

import ch.abacus.android.abaorder.util.dagger.modul.UseCaseModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The handler the app provides runs a use case off the main thread and delivers its success or
 * error on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class UseCaseHandlerTest {

    private final UseCaseHandler handler = new UseCaseModule().provideUseCaseHandler();

    private final List<String> delivered = new ArrayList<>();

    /**
     * Written by the work thread inside executeUseCase and read only after a result was delivered.
     */
    private Thread workThread;

    /** Answers "ok:<input>" for any input but "bad", which is reported as error 7. */
    private class Echo extends UseCase<Request, Response> {
        @Override
        protected void executeUseCase(Request requestValues) {
            workThread = Thread.currentThread();
            if ("bad".equals(requestValues.input)) {
                getUseCaseCallback().onError(7);
            } else {
                getUseCaseCallback().onSuccess(new Response("ok:" + requestValues.input));
            }
        }
    }

    private static class Request implements UseCase.RequestValues {
        final String input;

        Request(String input) {
            this.input = input;
        }
    }

    private static class Response implements UseCase.ResponseValue {
        final String output;

        Response(String output) {
            this.output = output;
        }
    }

    private final UseCase.UseCaseCallback<Response> callback = new UseCase.UseCaseCallback<Response>() {
        @Override
        public void onSuccess(Response response) {
            delivered.add(onMain() + response.output);
        }

        @Override
        public void onError(int errorId) {
            delivered.add(onMain() + "error " + errorId);
        }
    };

    private static String onMain() {
        // A thread without a looper gets null from myLooper and so counts as other.
        return Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ";
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about five seconds, running the main looper's
     * pending tasks each round so a posted result gets delivered; it stops at the first entry, and
     * if none comes the assertion fails on an empty list.
     */
    private void runUntilDelivered() throws InterruptedException {
        for (int i = 0; i < 500 && delivered.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deliversSuccessOnMainThread() throws InterruptedException {
        handler.execute(new Echo(), new Request("a"), callback);
        runUntilDelivered();

        // Exactly one entry: the result came once, and on the main thread.
        assertEquals(List.of("main ok:a"), delivered);
        // The thread executeUseCase ran on must not be the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), workThread);
    }

    @Test
    public void deliversErrorIdOnMainThread() throws InterruptedException {
        handler.execute(new Echo(), new Request("bad"), callback);
        runUntilDelivered();

        assertEquals(List.of("main error 7"), delivered);
    }
}
