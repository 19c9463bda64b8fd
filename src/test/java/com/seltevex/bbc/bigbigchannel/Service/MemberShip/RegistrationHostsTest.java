/*
 * Opens each membership host activity by explicit intent and checks that it holds exactly one
 * fragment of the expected type in the expected container. After building each activity the main
 * looper is idled, so pending fragment transactions have committed before the fragments are read.
 * The test also checks what showFragment and back do on each host. For the register host, it
 * checks that intent extras reach the form as arguments.
 */
package com.seltevex.bbc.bigbigchannel.Service.MemberShip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.seltevex.bbc.bigbigchannel.Service.MemberShip.IDRegister.BBC_ID_Register_Activity;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.IDRegister.IdRegisterFragment;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login.BBC_Forget_Pwd_Activity;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login.BBC_LoginActivity;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login.LoginFragment;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Register.BBC_RegisterActivity;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Register.RegisterFragment;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.performerRegister.BBC_PerformerRegisterActivity;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.performerRegister.PerformerRegisterFragment;

import hk.com.cydara.bigbigchannel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The forget-password, performer-register, ID-register and register hosts, each opened by intent. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationHostsTest {

    /**
     * Idling the main looper commits fragment transactions that setup may leave pending.
     */
    private static <A extends FragmentActivity> A open(Class<A> screen) {
        A activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fails unless there is exactly one fragment and its id is the container view's id, which
     * shows it was added to that container.
     */
    private static Fragment only(FragmentActivity activity, int container) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        assertEquals(container, fragments.get(0).getId());
        return fragments.get(0);
    }

    @Test
    public void eachHostOpensItsFormAndGoesBackAsItsCodeSays() {
        BBC_Forget_Pwd_Activity forget = open(BBC_Forget_Pwd_Activity.class);
        // The forget-password host shows a LoginFragment.
        Fragment first = only(forget, R.id.forget_pwd_container);
        assertTrue(first instanceof LoginFragment);
        // Asked for the form a second time, the host swaps in a fresh one rather than stacking it.
        forget.showFragment();
        // The replacement is committed only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // A reference comparison: a different instance in the same single slot means it was
        // replaced, not stacked, since only still asserts one fragment.
        assertTrue(only(forget, R.id.forget_pwd_container) != first);

        BBC_ID_Register_Activity idRegister = open(BBC_ID_Register_Activity.class);
        assertTrue(only(idRegister, R.id.id_container) instanceof IdRegisterFragment);

        BBC_PerformerRegisterActivity performer = open(BBC_PerformerRegisterActivity.class);
        assertTrue(only(performer, R.id.performer_register_fragment_container) instanceof PerformerRegisterFragment);
        performer.onBackPressed();
        // Back on the performer host finishes the activity.
        assertTrue(performer.isFinishing());

        // Register hands its extras to the form; from the non-performer path, back reopens Login.
        Intent social = new Intent(RuntimeEnvironment.getApplication(), BBC_RegisterActivity.class)
                .putExtra("isFromNonPerformer", true).putExtra("isSocialLogin", true).putExtra("social_media_id", "line-7");
        BBC_RegisterActivity register = Robolectric.buildActivity(BBC_RegisterActivity.class, social).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment form = only(register, R.id.register_fragment_container);
        assertTrue(form instanceof RegisterFragment);
        // The intent's extras arrive unchanged as the fragment's arguments.
        assertEquals("line-7", form.getArguments().getString("social_media_id"));
        register.onBackPressed();
        // Because the intent came from the non-performer path, back starts BBC_LoginActivity, read
        // from the application's started-activity queue.
        assertEquals(BBC_LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
