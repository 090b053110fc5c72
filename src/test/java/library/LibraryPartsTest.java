/*
 * Checks small library pieces under Robolectric: HandlerExecutor posting, reading window insets,
 * the project's CoroutineContext combining by key, and the continuation classes that pass results
 * up a chain. Element is a bare context element stored under the key it is given. Recorder and the
 * anonymous Resumable in the pass-through test are the ends of the chains, and each keeps every
 * result it receives in order, so the asserts can check both the values and how many arrived.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.handler.HandlerExecutor;
import com.sylatro.arya_live_music.MainActivity;
import coroutine.context.AbstractCoroutineContextElement;
import coroutine.context.CombinedContext;
import coroutine.context.CoroutineContext;
import coroutine.context.CoroutineContextKey;
import coroutine.context.EmptyCoroutineContext;
import coroutine.context.Resumable;
import coroutine.passthrough.ContextSuspendBlockRunner;
import coroutine.passthrough.PassThroughContextContinuation;
import coroutine.passthrough.PassThroughContinuation;
import coroutine.passthrough.SuspendBlockRunner;
import window.insets.WindowInsetsProvider;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * Each anonymous subclass is its own instance, so KEY_A and KEY_B never match each other.
     */
    static final CoroutineContextKey KEY_A = new CoroutineContextKey() { };
    static final CoroutineContextKey KEY_B = new CoroutineContextKey() { };

    static final class Element extends AbstractCoroutineContextElement {
        Element(CoroutineContextKey key) {
            super(key);
        }
    }

    @Test
    public void handlerExecutorPostsAndRefusesAQuitLooper() {
        List<String> ran = new ArrayList<>();
        new HandlerExecutor(new Handler(Looper.getMainLooper()), 0).execute(() -> ran.add("main"));
        // execute only posts: the task does not run until the main looper is idled.
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("main"), ran);
        HandlerThread thread = new HandlerThread("quit");
        thread.start();
        // Once the looper has quit, posting fails and execute throws RejectedExecutionException
        // instead of dropping the task.
        thread.quit();
        try {
            new HandlerExecutor(new Handler(thread.getLooper()), 1).execute(() -> ran.add("late"));
            fail();
        } catch (RejectedExecutionException expected) {
            assertTrue(expected.getMessage().endsWith(" is shutting down"));
        }
    }

    @Test
    public void windowInsetsAreReadFromTheWindowManager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the presence of insets is checked, not their values.
        assertNotNull(WindowInsetsProvider.INSTANCE.currentInsets(activity).toWindowInsets());
    }

    @Test
    public void contextsCombineReplaceAndRemoveByKey() {
        Element a = new Element(KEY_A);
        Element b = new Element(KEY_B);
        Element a2 = new Element(KEY_A);
        CoroutineContext both = a.plus(b);
        assertTrue(both instanceof CombinedContext);
        assertSame(a, both.get(KEY_A));
        assertSame(b, both.get(KEY_B));
        // Removing one of two keys returns the other element itself, not a wrapper around it.
        assertSame(b, both.minusKey(KEY_A));
        assertSame(a, both.minusKey(KEY_B));
        // Adding an element under a key that is already present replaces the old one and keeps the
        // rest.
        CoroutineContext replaced = both.plus(a2);
        assertSame(a2, replaced.get(KEY_A));
        assertSame(b, replaced.get(KEY_B));
        // The empty context adds nothing on either side of plus.
        assertSame(a, a.plus(EmptyCoroutineContext.INSTANCE));
        assertSame(a, EmptyCoroutineContext.INSTANCE.plus(a));
        // Removing the only key leaves the shared empty instance.
        assertSame(EmptyCoroutineContext.INSTANCE, a.minusKey(KEY_A));
        assertEquals(null, a.get(KEY_B));
    }

    static final class Recorder implements Continuation<Object> {
        final List<Object> results = new ArrayList<>();

        @Override
        public kotlin.coroutines.CoroutineContext getContext() {
            return kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }
    }

    @Test
    public void passThroughContinuationsHandOnValuesAndFailures() {
        List<Object> results = new ArrayList<>();
        // end is a plain Resumable and not a BaseContinuation, so the chain ends by calling its
        // resumeWith.
        Resumable end = new Resumable() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                results.add(result);
            }
        };
        Element context = new Element(KEY_A);
        PassThroughContinuation chain = new PassThroughContinuation(new PassThroughContextContinuation(end, context));
        chain.resumeWith("value");
        IllegalStateException error = new IllegalStateException("boom");
        // A failure made by createFailure passes through both steps and keeps the same exception.
        chain.resumeWith(ResultKt.createFailure(error));
        assertEquals("value", results.get(0));
        assertSame(error, ((Result.Failure) results.get(1)).exception);
        // This step reports its own context, not the empty one that end has.
        assertSame(context, new PassThroughContextContinuation(end, context).getContext());
    }

    @Test
    public void suspendBlockRunnersRunTheBlockOnceAndPassOnItsResumedResult() {
        Recorder end = new Recorder();
        // The block finishes only when its receiver is end; any other receiver makes it suspend.
        Function2<Object, Object, Object> block = (receiver, continuation) -> receiver == end ? "done" : IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Receiver and completion are both end, so the block returns "done" at once and end
        // records it.
        new SuspendBlockRunner(block, end, end).resumeWith(kotlin.Unit.INSTANCE);
        assertEquals(List.of("done"), end.results);

        Recorder other = new Recorder();
        ContextSuspendBlockRunner runner = new ContextSuspendBlockRunner(end, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, block, other);
        // Here the receiver is other, so the block suspends and end records nothing new.
        runner.resumeWith(kotlin.Unit.INSTANCE);
        assertEquals(1, end.results.size());
        // The second resume does not run the block again: the value goes straight to end.
        runner.resumeWith("resumed");
        assertEquals("resumed", end.results.get(1));
    }
}
