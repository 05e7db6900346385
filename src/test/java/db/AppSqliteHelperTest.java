package db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.helpshift.conversation.smartintent.SmartIntentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.DbConfig;
import quarato.SearchIntent;

@RunWith(RobolectricTestRunner.class)
public class AppSqliteHelperTest {
    @Test
    public void helperHandsContextAndConfigToTheSdkAndSearchIntentHasItsType() {
        Context context = RuntimeEnvironment.getApplication();
        DbConfig config = new DbConfig();
        AppSqliteHelper helper = new AppSqliteHelper(context, config);
        assertSame(context, helper.context);
        assertSame(config, helper.config);
        assertEquals(SmartIntentType.SEARCH_INTENT, new SearchIntent().getType());
    }
}
