/*
 * Shows a live list of matches read from the MyMatches node of Firebase Realtime Database, with a
 * navigation drawer, an options menu, two popup dialogs, a banner ad and a repeating interstitial
 * ad. onCreate builds the views, the database reference and a 30-second timer, and onStart and
 * onStop then attach and release a list adapter on that reference as a matched pair. The drawer
 * and menu handlers fire the same store and share intents and open the two popups, which reuse
 * dialogs made once in onCreate. prepareAd replaces the interstitial field on each call, and the
 * timer uses whichever instance the field holds at that moment.
 */
package com.norvatra.htftvipbettingtips1;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;
import me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener;

/**
 * Serves as the navigation drawer's item listener as well as the screen, so
 * onNavigationItemSelected below gets the drawer taps.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout piiDrawer;
    private ActionBarDrawerToggle piiToggle;
    /**
     * Created once in onCreate and refilled with the about layout on each ShowPopupabout call.
     */
    private Dialog piiDialog;
    /**
     * Created once in onCreate and refilled with the VIP layout on each ShowPopupvip call.
     */
    private Dialog piivipDialog;
    private DatabaseReference piiDatabase;
    private RecyclerView piiList;
    private AdView mAdView;
    /**
     * Reassigned by every prepareAd call, so any reference to an earlier instance goes stale.
     */
    private InterstitialAd mInterstitialAd;
    private ScheduledExecutorService scheduler;
    /**
     * Rebuilt in each onStart and released in onStop; it is null before the first onStart.
     */
    private FirebaseRecyclerAdapter<MyMatches, MatchViewHolder> firebaseRecyclerAdapter;
    Button showvip;
    /**
     * Joined in onCreate: "c" + "om.norvatra" + ".htftvip" + "bettingtips1" gives
     * "com.norvatra.htftvipbettingtips1". Editing any part changes the package name the app expects to
     * run under.
     */
    String packagePart1 = "c";
    String packagePart2 = "om.norvatra";
    String packagePart3 = ".htftvip";
    String packagePart4 = "bettingtips1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setTitle("");

        // Crash on purpose when running under a different package name
        if (getPackageName().compareTo(packagePart1 + packagePart2 + packagePart3 + packagePart4) != 0) {
            // Dereferencing this null string throws NullPointerException, so onCreate stops before
            // any ad, view or database setup below it runs.
            String error = null;
            error.getBytes();
        }

        // Starts loading the first interstitial so that one may be ready when the timer first
        // fires.
        prepareAd();
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        piiDrawer = findViewById(R.id.pii_drawer);
        piiToggle = new ActionBarDrawerToggle(MainActivity.this, piiDrawer,
                R.string.open, R.string.close);
        piiDrawer.addDrawerListener(piiToggle);
        // syncState draws the drawer icon to match the drawer's current open or closed state.
        piiToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        NavigationView navigationView = findViewById(R.id.pii_navigation);
        navigationView.setNavigationItemSelectedListener(this);
        piiDialog = new Dialog(this);
        piivipDialog = new Dialog(this);
        // Points at the MyMatches child of the database root; the adapter built in onStart listens
        // to that node's direct children.
        piiDatabase = FirebaseDatabase.
                getInstance().getReference().child("MyMatches");

        piiList = findViewById(R.id.pii_matches_list);
        // Tells the RecyclerView that changes to its rows never change its own size, which saves
        // layout passes.
        piiList.setHasFixedSize(true);
        piiList.setLayoutManager(new LinearLayoutManager(this));

        // Every 30 seconds show the interstitial if it is ready, then load a new one
        scheduler =
                Executors.newSingleThreadScheduledExecutor();

        // The first run comes after a 30 s delay. onDestroy shuts the scheduler down.
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                     @Override
                     public void run() {
                         // The scheduler runs on a background thread, so the ad calls are posted
                         // to the main thread here.
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 if (mInterstitialAd.isLoaded()) {
                                     mInterstitialAd.show();
                                 } else {
                                     Log.d("TAG", "Interstitial not loaded");
                                 }
                                 // Runs on every tick, shown or not, so each 30-second period
                                 // starts with a new instance that has that period in which to
                                 // load.
                                 prepareAd();
                             }
                         });


                     }
                 }
                        , 30, 30, TimeUnit.SECONDS);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new adapter is built on every start. Each child of the node is mapped onto MyMatches
        // and bound to one row of layout_matches. Rows follow database changes until onStop.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<MyMatches, MatchViewHolder>
                (MyMatches.class, R.layout.layout_matches, MatchViewHolder.class, piiDatabase) {
            @Override
            protected void populateViewHolder(MatchViewHolder viewHolder, MyMatches model, int position) {

                viewHolder.setTime(model.getTawqit());
                viewHolder.setBotola(model.getBotola());
                viewHolder.setTarikh(model.getTarikh());
                viewHolder.setFerqa1(model.getFerqa1());
                viewHolder.setFerqa2(model.getFerqa2());
                viewHolder.setNatija(model.getNatija());
                viewHolder.setHome(model.getHome());
                viewHolder.setAway(model.getAway());
            }
        };
        piiList.setAdapter(firebaseRecyclerAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the adapter's database listeners; onStart then builds a fresh adapter, so the
        // two calls must stay paired.
        firebaseRecyclerAdapter.cleanup();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks from being scheduled once the activity is destroyed.
        scheduler.shutdown();
        super.onDestroy();
    }

    /**
     * Holds one inflated layout_matches row. The adapter creates it from the class passed in
     * onStart, which is why the class is public static and has a View constructor.
     */
    public static class MatchViewHolder extends RecyclerView.ViewHolder {

        View mView;

        public MatchViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

        /**
         * Each setter finds its TextView by id on every bind. A field that is missing from the
         * database record arrives as null, and TextView shows null as empty text.
         */
        public void setTime(String tawqit) {
            TextView match_tawqit = mView.findViewById(R.id.tawqit);
            match_tawqit.setText(tawqit);
        }

        public void setBotola(String botola) {
            TextView match_botola = mView.findViewById(R.id.botola);
            match_botola.setText(botola);
        }

        public void setAway(String away) {
            TextView match_away = mView.findViewById(R.id.away);
            match_away.setText(away);
        }

        public void setTarikh(String tarikh) {
            TextView match_tarikh = mView.findViewById(R.id.tarikh);
            match_tarikh.setText(tarikh);
        }

        public void setFerqa1(String ferqa1) {
            TextView match_ferqa1 = mView.findViewById(R.id.ferqa1);
            match_ferqa1.setText(ferqa1);
        }

        public void setFerqa2(String ferqa2) {
            TextView match_ferqa2 = mView.findViewById(R.id.ferqa2);
            match_ferqa2.setText(ferqa2);
        }

        public void setHome(String home) {
            TextView match_home = mView.findViewById(R.id.home);
            match_home.setText(home);
        }

        public void setNatija(String natija) {
            TextView match_natija = mView.findViewById(R.id.natija);
            match_natija.setText(natija);
        }


    }

    /**
     * The public void method taking a View fits a layout XML onClick handler; the View argument is
     * not used.
     */
    public void startpopup(View view) {
        ShowPopupvip();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the screen when the drawer is already
        // closed.
        if (piiDrawer.isDrawerOpen(GravityCompat.START)) {
            piiDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Sets the VIP layout on the reused dialog again on every call, so the views and listeners
     * below belong to the fresh content each time.
     */
    public void ShowPopupvip() {
        piivipDialog.setContentView(R.layout.popup_vip);
        TextView email = piivipDialog.findViewById(R.id.email);
        OnLinkClickListener linkClickListener = new OnLinkClickListener() {
            @Override
            public boolean onClick(TextView tv, String url) {
                // Returning false leaves the tapped link to the library's default handling, which
                // opens it.
                return false;
            }
        };
        BetterLinkMovementMethod.linkify(Linkify.ALL, email).setOnLinkClickListener(linkClickListener);
        TextView textclose2 = piivipDialog.findViewById(R.id.popclose2);
        textclose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                piivipDialog.dismiss();
            }
        });
        // A transparent window background means only the popup layout's own drawing shows, with no
        // default dialog frame.
        piivipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        piivipDialog.show();
    }


    /**
     * Works the same way as ShowPopupvip, but with the about layout and the piiDialog instance.
     */
    public void ShowPopupabout() {
        piiDialog.setContentView(R.layout.popup_about);
        TextView email1 = piiDialog.findViewById(R.id.email1);
        OnLinkClickListener linkClickListener = new OnLinkClickListener() {
            @Override
            public boolean onClick(TextView tv, String url) {
                return false;
            }
        };
        BetterLinkMovementMethod.linkify(Linkify.ALL, email1).setOnLinkClickListener(linkClickListener);
        TextView textclose = piiDialog.findViewById(R.id.popclose);
        textclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                piiDialog.dismiss();
            }
        });
        piiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        piiDialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles taps on the drawer icon in the toolbar and opens or closes the
        // drawer.
        if (piiToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Each id is checked on its own and one item has one id, so at most one branch runs. For
        // exit, finish is called first, then the toast is shown.
        if (item.getItemId() == R.id.exit1) {
            this.finish();
            Toast.makeText(this, "HT/FT 100% FIXED MATCHES is Closed", Toast.LENGTH_SHORT).show();
        }
        if (item.getItemId() == R.id.rate1) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.norvatra.htftvipbettingtips1"));
            startActivity(intent);
        }
        if (item.getItemId() == R.id.share1) {
            // The chooser lets the user pick the app that receives the plain-text subject and the
            // store link.
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "HT/FT 100% FIXED MATCHES");
            String sAux = "\nEnjoy With This Great App, Download it From Here:\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=com.norvatra.htftvipbettingtips1 \n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "Share via"));
        }
        // Every item that reaches this line, handled above or not, is passed on to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Drawer items follow the same independent id checks as the options menu, plus VIP, more
        // and about.
        if (item.getItemId() == R.id.vip) {
            ShowPopupvip();
        }
        if (item.getItemId() == R.id.rate) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.norvatra.htftvipbettingtips1"));
            startActivity(intent);
        }
        if (item.getItemId() == R.id.share) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "HT/FT 100% FIXED MATCHES");
            String sAux = "\nEnjoy With This Great App, Download it From Here:\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=com.norvatra.htftvipbettingtips1 \n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "Share via"));
        }
        if (item.getItemId() == R.id.more) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Opens the developer's store listing page instead of this app's own store page.
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
            startActivity(intent);
        }
        if (item.getItemId() == R.id.about) {
            ShowPopupabout();
        }
        if (item.getItemId() == R.id.exit) {
            this.finish();
            Toast.makeText(this, "HT/FT 100% FIXED MATCHES is Closed", Toast.LENGTH_SHORT).show();
        }
        // The drawer is closed after every drawer tap, and returning true marks the tapped item as
        // selected.
        piiDrawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds a new interstitial and starts an asynchronous load. isLoaded stays false until that
     * load finishes.
     */
    public void prepareAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

}
