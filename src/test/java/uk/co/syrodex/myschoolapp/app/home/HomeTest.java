package uk.co.syrodex.myschoolapp.app.home;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import uk.co.syrodex.myschoolapp.app.AppTest;
import uk.co.syrodex.myschoolapp.app.MainActivity;

public class HomeTest extends AppTest {

    @Test
    public void signedInUserSeesHome() throws Exception {
        MainActivity main = signIn();
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
    }
}
