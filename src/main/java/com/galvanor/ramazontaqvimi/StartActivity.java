/*
 * Launch screen with no UI of its own: it queues push-registration work when online, then forwards
 * to registration or the main menu and closes itself.
 */
package com.galvanor.ramazontaqvimi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.service.GoogleGCMService;

public class StartActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both service commands are sent only when a network is available, the registration check
        // first and token storage second.
        if (UmumiyFunksiyalar.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, GoogleGCMService.class);
            intent.setAction("CHECK_REGISTRATION");
            startService(intent);
            intent.setAction("STORE_TOKEN_ON_SERVER");
            startService(intent);
        }
        UserInfosDatabase sql = UserInfosDatabase.getInstance(this);
        Intent i;
        // A missing Foydalanuvchi setting means registration was never finished.
        if (sql.SozlamalarniOl().get("Foydalanuvchi") == null)
            i = new Intent(this, SahifaRoyhattanOtish.class);
        else
            i = new Intent(this, SahifaAsosiyMenu.class);
        startActivity(i);
        // Finishing here keeps this screen out of the back stack.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


}
