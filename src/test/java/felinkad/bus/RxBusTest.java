package felinkad.bus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @Test
    public void postedObjectReachesOnlySubscribersOfItsClass() {
        TestObserver<String> strings = RxBus.getInstance().toObservable(String.class).test();
        TestObserver<Integer> integers = RxBus.getDefault().observe(Integer.class).test();
        RxBus.getInstance().post("vip");
        RxBus.getDefault().post(7);
        strings.assertValues("vip");
        integers.assertValues(7);
        strings.dispose();
        integers.dispose();
    }
}
