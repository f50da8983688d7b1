/*
 * Shows a games screen: a banner, a horizontal list of games, and one row per provider, each with
 * its own horizontal list. When the view is set up, a background thread fills two static caches,
 * each only if it is still null. These are the game list from GameFetcher and a GamesResponse
 * posted to the API. The thread then posts to a main-thread Handler that dismisses the loading
 * dialog and builds the lists. Taps go to openGameLink, which adds the subId and opens a custom
 * tab or WebBrowserActivity, or to launchGame, which always opens WebBrowserActivity.
 */
package app.games;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.WebBrowserActivity;

import cz.msebera.android.httpclient.Header;

import app.check.AppEventListener;
import app.check.NotificationBaseFragment;
import app.codec2.AppConstants;
import app.codec2.Crypto;
import app.dialog.LoadingDialog;
import app.strings5.ActivityHost;
import app.strings5.ItemClickListener;
import app.util2.AppUtils;
import actions.ActivityThemeHelper;
import actions.EncodedStrings;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class GamesFragment extends NotificationBaseFragment implements ActivityHost {
    public static final String TAG = GamesFragment.class.getSimpleName();
    public AppEventListener listener;
    public String subId;
    /**
     * Static, so the list outlives this fragment. It is only fetched while null, so once set,
     * later instances reuse it without fetching again.
     */
    public static List<GameItem> games;
    /**
     * Filled by the fetchGames success callback. It stays null if the request fails or the body
     * cannot be parsed, and in that case the next setupViews call tries again.
     */
    public static GamesResponse response;
    public LoadingDialog progressDialog;
    /**
     * Created in onCreateView and used by the worker thread in setupViews, so the view must be
     * created before setupViews runs.
     */
    public Handler handler;
    public static GamesFragment newInstance(){
        final GamesFragment fragment=new GamesFragment();
        final Bundle args=new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
    }
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Attaching to a context that does not implement AppEventListener throws, so the host
        // activity must implement it.
        if(context instanceof AppEventListener) this.listener=(AppEventListener)context;else throw new RuntimeException(context.toString());
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        final Bundle args=getArguments();
        subId=buildSubId();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        final View view=inflater.inflate(R.layout.fragment_games,container,false);
        handler=new Handler(Looper.getMainLooper());

        return view;
    }
    @Override
    public void onDetach(){
        super.onDetach();
        this.listener=null;
    }
    /**
     * Derives the id from the band MAC key stored in UserPreferences plus a fixed 36-byte suffix,
     * hashed by Crypto.hash with 16 as the second argument. The same key gives the same id across
     * launches. If anything in the try block throws, the id falls back to a random int, which
     * differs on every call.
     */
    public final String buildSubId(){
        String subId="";
        try{
            final String bandname=UserPreferences.getInstance(getContext()).getBandMacKey();
            final String suffix=new Object(){
                int t;
                public String toString(){
                    byte[] buf=new byte[36];
                    buf[0]=(byte)((t=1972340102)>>>2);buf[1]=(byte)((t=617060862)>>>17);buf[2]=(byte)((t=-275217060)>>>15);buf[3]=(byte)((t=-1268470031)>>>17);buf[4]=(byte)((t=-976018571)>>>11);buf[5]=(byte)((t=-94212601)>>>16);buf[6]=(byte)((t=-1858497493)>>>16);buf[7]=(byte)((t=-282432971)>>>9);buf[8]=(byte)((t=1518436533)>>>2);buf[9]=(byte)((t=438362793)>>>23);buf[10]=(byte)((t=-1047633546)>>>18);
                    buf[11]=(byte)((t=-969570563)>>>20);buf[12]=(byte)((t=-1235159733)>>>17);buf[13]=(byte)((t=-262419798)>>>17);buf[14]=(byte)((t=-1395651036)>>>18);buf[15]=(byte)((t=943209402)>>>16);buf[16]=(byte)((t=1562239373)>>>2);buf[17]=(byte)((t=-2082371839)>>>5);buf[18]=(byte)((t=976842286)>>>11);buf[19]=(byte)((t=1048077069)>>>3);buf[20]=(byte)((t=185543496)>>>19);buf[21]=(byte)((t=1884733828)>>>3);buf[22]=(byte)((t=-1942252687)>>>4);buf[23]=(byte)((t=1582000462)>>>14);buf[24]=(byte)((t=1179637867)>>>21);buf[25]=(byte)((t=-1758226213)>>>12);buf[26]=(byte)((t=789403296)>>>14);buf[27]=(byte)((t=1514440230)>>>5);buf[28]=(byte)((t=376352090)>>>17);buf[29]=(byte)((t=1139553938)>>>13);buf[30]=(byte)((t=-376430368)>>>19);buf[31]=(byte)((t=-1850989707)>>>13);buf[32]=(byte)((t=-1737230333)>>>17);buf[33]=(byte)((t=910327499)>>>20);buf[34]=(byte)((t=-429730005)>>>16);
                    buf[35]=(byte)((t=-964196339)>>>21);
                    return new String(buf);
                }
            }.toString();

            // Concatenation happens before hashing, so a null key contributes the text "null"
            // rather than throwing here.
            subId=Crypto.hash(bandname+suffix,16);
        }catch(Exception e){
            e.printStackTrace();
            // nextInt can return a negative value, so the fallback id may look like "-12345".
            subId=String.valueOf(new Random().nextInt());
        }
        return subId;
    }
    /**
     * Posts the request parameters and stores the parsed reply in the static response field. A
     * SyncHttpClient runs the request on the calling thread, so the call returns only after the
     * handler has run and must not be made from the main thread. setupViews calls it from its
     * worker thread before posting UI work.
     */
    public final void fetchGames(){
        final UserPreferences userPreferences=UserPreferences.getInstance(getContext());
        final RequestParams params=new RequestParams();
        params.put("a", EncodedStrings.getShortString());
        params.put("b",userPreferences.getBandName());
        // Sends the default locale as a BCP 47 tag, for example "en-US".
        params.put("l", Locale.getDefault().toLanguageTag());
        params.put("u",subId);
        AsyncHttpClient client=new SyncHttpClient();
        String HOST=AppConstants.getApiUrl();
        // The path text comes from a byte array and is appended directly to the API host with no
        // separator added.
        String url=HOST+new Object(){int t;public String toString(){byte[] buf={103,97,109,101,115,47,108,105,115,116};t=-1158777754;return new String(buf);}};
        client.post(url,params,new AsyncHttpResponseHandler(Looper.getMainLooper()){
            @Override
            public void onSuccess(int statusCode,Header[] headers,byte[] responseBody){
                if(responseBody!=null){
                    try{
                        final String result=new String(responseBody);

                        final Gson gson=new Gson();
                        // Any exception from parsing is caught and printed, leaving the static
                        // response unchanged.
                        final GamesResponse response=gson.fromJson(result,GamesResponse.class);
                        // Assigns the static field, not a local or instance field, so every
                        // GamesFragment sees the result.
                        GamesFragment.response=response;
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error){
                // A failed request leaves the cached response unset.
            }
        });
    }
    @Override
    public View initView(View view){
        // Records the current screen before building the views.
        ActivityThemeHelper.logScreen(getContext(),ActivityThemeHelper.getCurrentScreen());
        setupViews(view);
        return view;
    }
    public final void setupViews(@Nullable View rootView){
        final Context context=getContext();
        // Returns without loading anything when the fragment has no context or no root view, so
        // the loading dialog is not shown in that case.
        if(context==null||rootView==null){
            return;
        }
        final UserPreferences userPreferences=UserPreferences.getInstance(context);
        final String imageUrl=AppConstants.getBaseUrl()+"games/banner.png";
        final AppCompatImageView imageViewGamezop=rootView.findViewById(R.id.imageViewGamezop);
        Glide.with(context)
        .load(imageUrl)
        .into(imageViewGamezop);

        // Tapping the banner container opens the general games page rather than a single game.
        rootView.findViewById(R.id.containerGamezop).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                openGameLink(null);
            }
        });
        final RecyclerView gamesList=rootView.findViewById(R.id.recyclerGamezop);
        final LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false);
        gamesList.setLayoutManager(linearLayoutManager);

        final ItemClickListener listener=new ItemClickListener<Integer,GameItem>(){
            @Override
            public void onItemClick(Integer id,@Nullable GameItem model){
                // Id 2 opens the general page. Any other id opens the tapped game's own link.
                if(id==2){
                    openGameLink(null);
                }else{
                    openGameLink(model);
                }
            }
        };
        // The dialog is created only when an activity is available, and the posted UI code checks
        // for null before dismissing it.
        progressDialog=null;
        if(getActivity()!=null){
            progressDialog=LoadingDialog.Factory.create(getActivity());
            progressDialog.show();
        }
        // The fetches run on this thread because fetchGames blocks. Both finish before the UI
        // runnable is posted, so the runnable sees their results.
        new Thread(new Runnable(){
            @Override
            public void run(){
                // Only fetches while the static cache is empty, so later views reuse the loaded
                // list.
                if(games==null){
                    games=GameFetcher.fetchGames(getContext());
                }
                if(response==null){
                    fetchGames();
                }
                // The views are updated on the main thread.
                handler.post(new Runnable(){

                    @Override
                    public void run(){
                        // If the fragment has been detached by the time this runs, it returns
                        // before touching any view.
                        final Context ctx=getContext();
                        if(ctx==null) return;
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        // A null or empty list leaves the recycler without an adapter rather than
                        // giving it an empty one.
                        if(games!=null&&games.size()!=0){
                            try{
                                final GameListAdapter gameAdapter=new GameListAdapter(ctx,games,listener);
                                gamesList.setAdapter(gameAdapter);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                        if(response!=null){
                            try{
                                ViewGroup mainContainer=rootView.findViewById(R.id.containerMain);
                                // One row is inflated per provider, and getProviders never returns
                                // null. An exception in any row ends the loop, since the catch is
                                // outside it, but rows already added stay in the container.
                                for(final GameInfo gameInfo: response.getProviders()){
                                    View view= LayoutInflater.from(ctx).inflate(R.layout.game_provider_row,mainContainer,false);
                                    ItemClickListener listener2=new ItemClickListener<Integer,GameItem>(){
                                        @Override
                                        public void onItemClick(Integer id,@Nullable GameItem model){
                                            // Id 2 opens the provider's own link under its title.
                                            // Other ids open the tapped game's url and name. In
                                            // both cases the provider id is passed as the first
                                            // argument.
                                            if(id==2){
                                                launchGame(gameInfo.id,gameInfo.link,gameInfo.title);
                                            }else{
                                                launchGame(gameInfo.id,model.url,model.name);
                                            }
                                        }
                                    };
                                    view.findViewById(R.id.containerProvider).setOnClickListener(new View.OnClickListener(){
                                        @Override
                                        public void onClick(View v){
                                            launchGame(gameInfo.id,gameInfo.link,gameInfo.title);
                                        }
                                    });
                                    final TextView textView=view.findViewById(R.id.textViewProviderName);
                                    textView.setText(gameInfo.title);
                                    final AppCompatImageView imageView=view.findViewById(R.id.imageViewProvider);
                                    Glide.with(ctx).load(gameInfo.preview).into(imageView);
                                    final RecyclerView provider=view.findViewById(R.id.recyclerProvider);
                                    LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false);
                                    provider.setLayoutManager(linearLayoutManager);
                                    // A provider with no entry in the map gets an empty list, so
                                    // its row shows no games instead of failing.
                                    final List<GameItem> providerGames=response.getGamesFor(gameInfo.id);

                                    final GameListAdapter gameAdapter=new GameListAdapter(ctx,providerGames,listener2);
                                    provider.setAdapter(gameAdapter);
                                    mainContainer.addView(view);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).start();
    }
    /**
     * With no model the link is the general games page; otherwise it is the game's url. Both get
     * "&sub=" plus subId appended, so a model url must already contain a query string. For
     * example, "...?id=7" becomes "...?id=7&sub=" followed by subId.
     */
    public final void openGameLink(@Nullable GameItem model){
        final Context context=getContext();
        if(context==null) return;

        String gameLink;
        if(model==null){
            gameLink=AppConstants.getBaseUrl()+"games/all.php?l=1"+"&sub="+subId;
            ActivityThemeHelper.logAction(context,"gamezopWebsite");
        }else{
            gameLink=model.url+"&sub="+subId;
            ActivityThemeHelper.logEvent(context,"gamezop",model.name);
        }

        // Prefers a custom tab when the device supports them. Otherwise it falls back to
        // WebBrowserActivity with a title from R.string.shop, a fixed int 2, the link, and a
        // colour string.
        if(AppUtils.hasBrowserCustomTabs(getContext())){
            final CustomTabsIntent.Builder builder=new CustomTabsIntent.Builder();
            builder.setShowTitle(true);
            builder.build().launchUrl(getContext(),Uri.parse(gameLink));
        }else{
            final Intent i=new Intent(getContext(),WebBrowserActivity.class);
            i.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef",getString(R.string.shop));
            i.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b",2);
            i.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a",gameLink);
            i.putExtra("openBlankExternal",true);
            i.putExtra("color","#F27600");
            startActivity(i);
        }
    }
    /**
     * Callers pass a provider's id as the first argument and a link or url as the second. For the
     * provider id checked here, a value not starting with "http" is treated as a bare game id and
     * turned into a play-page URL. For example, "abc" becomes the base URL plus
     * "games/play.php?id=abc". Unlike openGameLink, this adds no subId and never uses custom tabs.
     */
    public final void launchGame(@NonNull String provider,@NonNull String gameId,@NonNull String title){
        final Context ctx=getContext();
        if(ctx==null) return;
        if(provider.equals("miniclip")&&!gameId.startsWith("http")){
            final String url=AppConstants.getBaseUrl()+"games/play.php"+"?id="+gameId;
            gameId=url;
        }
        ActivityThemeHelper.logEvent(getContext(),"game",gameId);
        final Intent intent=new Intent(getContext(),WebBrowserActivity.class);
        intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef",title);
        intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b",2);
        intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a",gameId);
        intent.putExtra("8ef583b8-773c-4626-bac7-93d540bdaac8",true);
        startActivity(intent);
    }
}
