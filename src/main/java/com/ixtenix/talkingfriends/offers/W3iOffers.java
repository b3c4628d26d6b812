/*
 * Talks to a remote offer service by posting JSON over HTTPS. startSession gets a TSession that
 * each later request body carries. getOffers fills the inherited offers list, checkRewards fetches
 * the available balance, spendPoints redeems it, and startOffer reports a click and opens the
 * returned link. The nested classes are request and response bodies that the shared Jackson mapper
 * writes and reads by field name. startSession and getOffers block the calling thread, while
 * checkRewards, spendPoints and startOffer run their network work one at a time, in posting order,
 * on a single background thread.
 */
package com.ixtenix.talkingfriends.offers;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixtenix.funnetworks.ReportUrlBuilder;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.talkingfriends.AppConfig;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Each request follows the same steps. It builds its own DefaultHttpClient, posts with JSON Accept
 * and content-type headers, and reads a reply only on status 200 with a non-null entity. It
 * consumes that entity in finally, so the content is released even if parsing throws. An
 * IOException, which includes Jackson's parse errors, ends the call quietly.
 */
public class W3iOffers extends OfferProvider {


    private static final String TAG = W3iOffers.class.getName();

    /**
     * One mapper serves all instances and threads. Ignoring unknown properties lets replies carry
     * fields that the nested classes don't declare. ACCEPT_SINGLE_VALUE_AS_ARRAY lets a lone JSON
     * value fill an array field such as Messages or Offers.
     */
    static final ObjectMapper mapper = new ObjectMapper();
    static {
        mapper.configure(DeserializationConfig.Feature
                .FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationConfig.Feature
                .ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    private static Handler handler;
    static {
        // A single thread with its own Looper is started when the class loads. Every Runnable
        // posted to handler runs on it in turn, so checkRewards, spendPoints and startOffer work
        // never overlaps.
        HandlerThread t = new HandlerThread("W3iHandlerThread");
        t.start();

        handler = new Handler(t.getLooper());
    }

    /**
     * Set only by startSession from the session-init reply. Until then, or if that call fails, it
     * is null, and Jackson writes a null Session into each request body.
     */
    private TSession session;

    public W3iOffers() {
        providerID = "w3i";
        CACHING_TIME = 0; // always request offer list
    }

     public void setMinPoints(int points) {
         minPoints = 1;
     }

    /**
     * Requests the qualified offers and adds them to the offer list.
     */
     protected void getOffers(String afterID) {
        // Posts the session to the qualified-offers endpoint and appends one W3iOffer per returned
        // TOffer to the inherited offers list. This method itself does not clear the list first.
        try {
            final HttpClient client = new DefaultHttpClient();
            final HttpPost post = new HttpPost("https://api.w3i.com/PublicServices/" +
                    "AfppApiRestV1.svc/Offer/Qualified/Get");
            post.setHeader("Accept", "application/json");
            post.setHeader("content-type", "application/json");
            final GetOffersReq req = new GetOffersReq();
            req.Session = session;
            final String json = mapper.writeValueAsString(req);
            new StringBuilder().append("json init req = ").append(json);
            post.setEntity(new StringEntity(json, HTTP.UTF_8));
            final HttpResponse resp = client.execute(post);
            final StatusLine status = resp.getStatusLine();
            new StringBuilder().append("statusLine = ").append(status);
            if(status.getStatusCode() == 200) {
                final HttpEntity entity = resp.getEntity();
                if(entity != null) {
                    try {
                        final String entityString = EntityUtils.toString(entity);
                        final GetOffersRes r = mapper.readValue(entityString, GetOffersRes.class);
                        new StringBuilder().append("entity = ").append(entityString);
                        // TotalOfferCount, not the array length, decides whether the loop runs.
                        // Each offer takes its currency ID and payout from Currencies[0] only. The
                        // int cast truncates the payout toward zero, so a payout of 12.9 becomes
                        // 12 points.
                        if(r.TotalOfferCount > 0) {
                            for (final GetOffersRes.TOffer offer : r.Offers) {
                                offers.add(new W3iOffer()
                                        .setID(offer.Id)
                                        .setCurrencyID(offer.Currencies[0].Id)
                                        .setTitle(offer.DisplayName)
                                        .setThumb(offer.SmallIconUrl)
                                        .setRequiredAction(offer.ShortConversionActionMessage)
                                        .setPoints((int) offer.Currencies[0].DevicePayoutAmount));
                            }
                        }
                    } finally {
                        // Releases the response content whether or not parsing succeeded.
                        entity.consumeContent();
                    }
                }
            }
        } catch (IOException e) {
            new StringBuilder().append("").append(e);
        }
    }

    /**
     * Always 0 here; the server balance is fetched by checkRewards into getBalancesRes instead.
     */
    public int getPoints() {
        return 0;
    }

    /**
     * Reply to startSession, of which only Session is read.
     */
    public static class SessionInitRes implements NonObfuscatable {
        public boolean IsAfppOfferwallEnabled;
        public String[] Messages;
        public String[] Violations;
        public String[] Log;
        public String W3iDeviceIdAsString;
        public TSession Session;
    }
    /**
     * Session token that every later request echoes back, with both the string and numeric forms
     * of the ID.
     */
    public static class TSession implements NonObfuscatable {
        public String SessionIdAsString;
        public long SessionId;
    }


    /**
     * The field initialisers run per instance, so each startSession call reads the device model,
     * OS release, user ID and network state at that moment. IsOnCellular is the negation of
     * CommonUtils.isNetworkAvailable for the application instance.
     */
    public static class SessionInitReq implements NonObfuscatable {
        public String DeviceGenerationInfo = Build.MODEL;
        public String PublisherSDKVersion = "API";
        public boolean IsUsingSdk = false;
        public String PublisherUserId = ReportUrlBuilder.getUdid();
        public String OSVersion = Build.VERSION.RELEASE;
        public static class UDID {
            public UDID(int type, String value) {
                Type = type;
                Value = value;
            }
            public int Type;
            public String Value;
        }
        /**
         * Holds one entry, with Type 3 and the same ID value sent as PublisherUserId.
         */
        public UDID[] UDIDs = new UDID[]{
                new UDID(3, ReportUrlBuilder.getUdid()),
        };
        public String AppId = AppConfig.w3iAppId;
        public boolean IsOnCellular = !CommonUtils.isNetworkAvailable(TalkingFriendsApplication.getInstance());
    }



    public static class W3iOffer extends Offer {
        @JsonProperty
        int id;
        @JsonProperty
        int currencyID;

        final W3iOffer setID(int ID) {
            this.id = ID;
            return this;
        }
        final W3iOffer setCurrencyID(int currencyID) {
            this.currencyID = currencyID;
            return this;
        }
    }

    /**
     * spendPoints copies BalanceDateTime from the last stored balance reply.
     */
    public static class RedeemBalanceReq implements NonObfuscatable {
        public TSession Session;
        public long BalanceDateTime;
    }
    public static class RedeemBalanceRes implements NonObfuscatable {
        public String[] Messages;
        public String[] Violations;
        public String[] Log;
    }

    public static class GetBalanceReq implements NonObfuscatable {
        public TSession Session;
    }
    /**
     * Kept in getBalancesRes only when Balances is non-empty.
     */
    public static class GetBalanceRes implements NonObfuscatable {
        public String[] Messages;
        public String[] Violations;
        public String[] Log;
        public long DateTime;
        public long BalanceDateTime;
        public TBalance[] Balances;
        public static class TBalance {
            public int PublisherCurrencyId;
            public long UserId;
            public double BalanceAmount;
        }
    }

    /**
     * Built by startOffer010 from a W3iOffer's id and currencyID.
     */
    public static class SaveOfferClickReq implements NonObfuscatable {
        public TSession Session;
        public int OfferId;
        public int PublisherCurrencyId;
    }

    /**
     * A non-empty RedirectUrl is opened as a view intent.
     */
    public static class SaveOfferClickRes implements NonObfuscatable {
        public String[] Messages;
        public String[] Violations;
        public String[] Log;
        public String RedirectUrl;
    }


    public static class GetOffersReq implements NonObfuscatable {
        public TSession Session;
    }

    /**
     * Offers is read only when TotalOfferCount is above zero.
     */
    public static class GetOffersRes implements NonObfuscatable {
        public String[] Messages;
        public String[] Violations;
        public long DateTime;
        public int TotalOfferCount;
        public TOffer[] Offers;

        public static class TOffer implements NonObfuscatable {
            public int Id;
            public String DisplayName;
            public String SmallIconUrl;
            public String ShortConversionActionMessage;
            public TCurrency[] Currencies;
            public static class TCurrency implements NonObfuscatable {
                public int Id;
                public double DevicePayoutAmount;
            }
        }
    }



    /**
     * Written on the handler thread by checkRewards. It is null before the first successful check,
     * while a check is running (that check clears it first), and after a check that returned no
     * balances.
     */
    GetBalanceRes getBalancesRes;

    /**
     * The amount reaches only super.spendPoints. The server is sent just the session and the
     * BalanceDateTime from the last balance snapshot.
     */
    public void spendPoints(final int amount) {
        super.spendPoints(amount);
        // this method reports, that player has used some poitns to get an offer

        final RedeemBalanceReq ra = new RedeemBalanceReq();
        ra.Session = session; // from parent/enclosing object.
        final GetBalanceRes balances = getBalancesRes;
        // Without an earlier successful checkRewards there is no BalanceDateTime, so nothing is
        // sent.
        if (balances == null) {
            return;
        }
        ra.BalanceDateTime = balances.BalanceDateTime; // from the checkRewards method

        // The request object and snapshot are read now on the caller's thread. A checkRewards
        // posted after this call therefore cannot change which BalanceDateTime this redemption
        // sends.
        handler.post(new Runnable() {
            public void run() {
                try {
                    final HttpClient client = new DefaultHttpClient();
                    final HttpPost post = new HttpPost("https://api.w3i.com/PublicServices/" +
                            "AfppApiRestV1.svc/Device/Balance/Redeem/Put");
                    post.setHeader("Accept", "application/json");
                    post.setHeader("content-type", "application/json");
                    final String json = mapper.writeValueAsString(ra);
                    new StringBuilder().append("json redeem balance req = ").append(json);
                    post.setEntity(new StringEntity(json, HTTP.UTF_8));
                    final HttpResponse resp = client.execute(post);
                    final StatusLine status = resp.getStatusLine();
                    new StringBuilder().append("statusLine = ").append(status);
                    if(status.getStatusCode() == 200) {
                        final HttpEntity entity = resp.getEntity();
                        if(entity != null) {
                            try {
                                final String entityString = EntityUtils.toString(entity);
                                final RedeemBalanceRes r = mapper.readValue(entityString, RedeemBalanceRes.class);
                                new StringBuilder().append("entity = ").append(entityString);
                            } finally {
                                entity.consumeContent();
                            }
                        }
                    }
                } catch (IOException e) {
                    new StringBuilder().append("").append(e);
                }
            }
        });
    }

    /**
     * For w3i, this requests the device's available balance in the background. A result with
     * at least one balance is kept in getBalancesRes for a later spendPoints call.
     */
    public void checkRewards() {
        // The session is captured when posting, so a startSession that finishes later is not seen
        // by this request.
        final GetBalanceReq request = new GetBalanceReq();
        request.Session = session;

        handler.post(new Runnable() {
            public void run() {
                try {
                    // Clearing first means a failed or empty check leaves no old snapshot, so
                    // spendPoints sends nothing until a later check succeeds.
                    getBalancesRes = null;
                    final HttpClient client = new DefaultHttpClient();
                    final HttpPost post = new HttpPost("https://api.w3i.com/PublicServices/" +
                            "AfppApiRestV1.svc/Device/Balance/Available/Get");
                    post.setHeader("Accept", "application/json");
                    post.setHeader("content-type", "application/json");
                    final String json = mapper.writeValueAsString(request);
                    new StringBuilder().append("json get balance req = ").append(json);
                    post.setEntity(new StringEntity(json, HTTP.UTF_8));
                    final HttpResponse resp = client.execute(post);
                    final StatusLine status = resp.getStatusLine();
                    new StringBuilder().append("statusLine = ").append(status);
                    if(status.getStatusCode() == 200) {
                        final HttpEntity entity = resp.getEntity();
                        if(entity != null) {
                            try {
                                final String entityString = EntityUtils.toString(entity);
                                final GetBalanceRes r = mapper.readValue(entityString, GetBalanceRes.class);
                                // A missing or empty Balances array is treated like a failure and
                                // leaves the field null.
                                if(r.Balances != null && r.Balances.length > 0) {
                                    getBalancesRes = r;
                                }
                                new StringBuilder().append("entity = ").append(entityString);
                            } finally {
                                entity.consumeContent();
                            }
                        }
                    }
                } catch (IOException e) {
                    new StringBuilder().append("").append(e);
                }
            }
        });
    }

    /**
     * super.startOffer runs on the caller's thread, while the click report and link launch run on
     * the handler thread. The offer must be a W3iOffer; any other Offer fails with a
     * ClassCastException on the handler thread.
     */
    public void startOffer(final Offer offer) {
        super.startOffer(offer);
        handler.post(new Runnable() {
            public void run() {
                startOffer010((W3iOffer) offer);
            }
        });
    }
    /**
     * Reports the click for this offer's ID and currency ID, then opens the RedirectUrl from the
     * reply. It is synchronized on this instance, so it does not overlap other synchronized calls
     * on the same provider.
     */
    final synchronized void startOffer010(W3iOffer offer) {
        // here we report back that this offer has been started

        final SaveOfferClickReq request = new SaveOfferClickReq();
        request.Session = session;
        request.OfferId = offer.id;
        request.PublisherCurrencyId = offer.currencyID;

        try {
            final HttpClient client = new DefaultHttpClient();
            final HttpPost post = new HttpPost("https://api.w3i.com/PublicServices/" +
                    "AfppApiRestV1.svc/Device/Offer/Click/Put");
            post.setHeader("Accept", "application/json");
            post.setHeader("content-type", "application/json");
            final String json = mapper.writeValueAsString(request);
            new StringBuilder().append("json save click req = ").append(json);
            post.setEntity(new StringEntity(json, HTTP.UTF_8));
            final HttpResponse resp = client.execute(post);
            final StatusLine status = resp.getStatusLine();
            new StringBuilder().append("statusLine = ").append(status);
            if(status.getStatusCode() == 200) {
                final HttpEntity entity = resp.getEntity();
                if(entity != null) {
                    try {
                        final String entityString = EntityUtils.toString(entity);
                        final SaveOfferClickRes r = mapper.readValue(entityString, SaveOfferClickRes.class);
                        new StringBuilder().append("entity = ").append(entityString);
                        // A missing or empty URL means nothing is launched.
                        if(r.RedirectUrl != null && r.RedirectUrl.length() > 0) {
                            // at this point we redirect to the RedirectUrl, i.e. the actual offer
                            final Uri uri = Uri.parse(r.RedirectUrl);
                            final Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from the application context rather than from an Activity.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TalkingFriendsApplication.getInstance().startActivity(i);
                        }
                    } finally {
                        entity.consumeContent();
                    }
                }
            }
        } catch (IOException e) {
            new StringBuilder().append("").append(e);
        }


    }

    /**
     * Runs synchronously on the calling thread, so on Android it cannot run on the main thread. It
     * must finish before the other requests can carry a non-null session.
     */
    public void startSession() {
        try {
            final HttpClient client = new DefaultHttpClient();
            final HttpPost post = new HttpPost("https://api.w3i.com/PublicServices/" +
                    "MobileTrackingApiRestV1.svc/Session/Get");
            post.setHeader("Accept", "application/json");
            post.setHeader("content-type", "application/json");
            final SessionInitReq request = new SessionInitReq();
            final String json = mapper.writeValueAsString(request);
            new StringBuilder().append("json init req = ").append(json);
            post.setEntity(new StringEntity(json, HTTP.UTF_8));
            final HttpResponse resp = client.execute(post);
            final StatusLine status = resp.getStatusLine();
            new StringBuilder().append("statusLine = ").append(status);
            if(status.getStatusCode() == 200) {
                final HttpEntity entity = resp.getEntity();
                if(entity != null) {
                    try {
                        final String entityString = EntityUtils.toString(entity);
                        new StringBuilder().append("entity = ").append(entityString);
                        final SessionInitRes r = mapper.readValue(entityString,
                                SessionInitRes.class);
                        // Replaces any earlier session. A non-200 reply or an exception keeps the
                        // earlier one, while a reply without a Session sets it to null.
                        session = r.Session;
                    } finally {
                        entity.consumeContent();
                    }
                }
            }
        } catch (IOException e) {
            new StringBuilder().append("").append(e);
        }
    } // method end

    /**
     * Writes the inherited offers list with the shared mapper, including W3iOffer's id and
     * currencyID. Returns null if writing fails.
     */
    @Override
    protected String serialise() {
        String json = null;
        try {
            json = mapper.writeValueAsString(offers);
        } catch (IOException e) {
            new StringBuilder().append("").append(e);
        }
        return json;
    }

    /**
     * Reads back a list in the form serialise writes, always creating W3iOffer elements so that
     * startOffer's cast holds for cached offers. The raw List cast turns List<W3iOffer> into
     * List<Offer>. Returns null on malformed JSON.
     */
    @Override
    protected List<Offer> deserialise(String json) {
        List<Offer> offers = null;
        try {
            offers = (List) mapper.readValue(json, new TypeReference<List<W3iOffer>>(){});
        } catch (IOException e) {
            new StringBuilder().append("").append(e);
        }
        return offers;
    }
}
