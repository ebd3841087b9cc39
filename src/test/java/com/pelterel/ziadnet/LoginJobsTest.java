package com.pelterel.ziadnet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginJobsTest extends AppTestBase {

    @Test
    public void signInOpensMainScreenWithWelcome() throws Exception {
        LoginActivity login = signIn("10001", "12345");
        assertEquals("أهلابك : محمد أحمد", ShadowToast.getTextOfLatestToast());
        MainActivity main = next(login, MainActivity.class);
        assertTrue(tableText(main).contains("1001|"));
    }
}
