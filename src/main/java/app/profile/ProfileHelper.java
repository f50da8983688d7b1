/*
 * Manages the list of saved settings profiles kept inside a UserPreferences object and switches
 * which one is active. Most edits find an entry by key with indexOfProfile, change curr's list,
 * and then persist it with savePreferencesAsync. Each such save carries the extras from toIntent,
 * which holds one gzip-compressed JSON copy of each profile. Switching profiles serializes the
 * chosen one with Gson and reloads it through UserPreferences.loadPreferences to get a separate
 * instance. That instance is given curr's full profile list and is then saved, or set as current
 * and sent to the Bluetooth service. getOrderedProfiles rotates the list so pushNextProfile can
 * step to the next profile that uses the same band.
 */
package app.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.mc.notify.ApplicationMC;
import com.mc.notify.R;
import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.model.UserPreferences;

import app.codec2.AppConstants;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import app.report.Keyed;

import app.util2.AppUtils;

import app.storage.Prefs;

public class ProfileHelper {
	public static final Object lock = new Object();
	
	    /**
	     * Returns false for a null or empty list, and otherwise true only when every entry's band
	     * MAC key equals the first entry's.
	     */
	    public static boolean allSameAccount(ArrayList<UserPreferences> profiles) {
	        if(profiles != null && profiles.size() != 0) {
	            String firstMac = profiles.get(0).getBandMacKey();
	                for (UserPreferences profile :profiles) {
	                    if ( !profile.getBandMacKey().equals(firstMac)) {
	                        return false;
	                    }
	                }
	        } else {
	            return false;
	        }

	        return true;
	    }
	    
    public static void replacePreferences(final Context ctx, UserPreferences curr, UserPreferences prof) {
    	// A different band MAC key means the active device changes along with the settings.
    	final boolean bandChanged = !curr.getBandMacKey().equals(prof.getBandMacKey());
    	if( bandChanged ) {
			AppUtils.sendAction(ctx, "2ca92a35-8a87-44df-9557-079a0860d60d");
			// When the band changes, the action is sent and the calling thread then pauses 200 ms
			// before the new settings are built and saved.
			try { Thread.sleep(200l); } catch(InterruptedException t) {}
    	}
    	copyActiveFlag(curr,prof);
    	// The flag is true while the new settings are saved and is reset at the end of this
    	// method, before the delayed broadcast below runs.
    	ApplicationMC.wasRestarted = true;
    	ArrayList<UserPreferences> profiles = curr.getProfiles(true);
    	Gson gson = new Gson();
    	// The Gson round trip gives a new UserPreferences that does not share state with prof, so
    	// clearing its list below leaves prof's own list unchanged.
    	UserPreferences cp =  UserPreferences.loadPreferences(
				ctx,
				new ByteArrayInputStream(gson.toJson(prof).getBytes() ) );
    	cp.getProfiles(true).clear();
    	cp.getProfiles(true).addAll(profiles);
    	cp.savePreferencesAsync(ctx, toIntent(curr));
    	
    	if(bandChanged) {
    		// The broadcast is posted to the main looper 300 ms later, so it fires after this
    		// method has returned.
    		new Handler(ctx.getMainLooper()).postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				final Intent intent = AppUtils.newActionIntent("a8405c7c-e049-416c-89ae-51c1982b50aa");
    				intent.putExtra("30074a66-5689-4e8f-b787-2196b8962a01", true);
    				intent.putExtra("ca5527f1-c187-4e5c-bc66-af9467be2cf9", true);
    				AppUtils.sendAppBroadcast(ctx, intent);
    			}
    		}, 300l);
    	}
    	ApplicationMC.wasRestarted = false;
    }

    public static void sendPreferencesToService(final Context context, final UserPreferences curr, final UserPreferences prof) {
    	
    	// curr still supplies the profile list, so a null prof is the only case that sends
    	// nothing.
    	if(prof == null) return;
    	copyActiveFlag(curr,prof);
    	final ArrayList<UserPreferences> profiles = curr.getProfiles(true);
    	Gson gson = new Gson();
    	// The same bytes are used both to build the in-memory current instance and as the service
    	// extra, so both sides decode the same JSON.
    	final byte[] bytes =  gson.toJson(prof).getBytes();
    	UserPreferences cp =  UserPreferences.loadPreferences(
				context,
				new ByteArrayInputStream(bytes) );
    	cp.getProfiles(true).clear();
    	cp.getProfiles(true).addAll(profiles);
    	// The new instance becomes current only in memory; nothing is written to storage here.
    	UserPreferences.setCurrent(cp);
    	UserPreferences[] proArray = new UserPreferences[profiles.size()];
    	int i=0;
    	for(UserPreferences p : profiles) {
    		proArray[i++] = p;
    	}
		final Intent intent = AppUtils.newActionIntent(AppConstants.serviceAction());
		intent.putExtra("type", "0b01eb50-5c35-4661-af00-76d5b6ad7ed8");
		intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", bytes);
		intent.putExtra("83d98d51-ecc2-443b-8371-6304bdbf5065", proArray);
		BaseService.sendIntentDefault(context, intent);
    }
	    
	    public static void addProfile(UserPreferences curr, String mac) {
	    	
			// A profile is added only once a band MAC key is set; the mac argument goes to
			// cloneProfile as its Gson text.
			if(TextUtils.isEmpty(curr.getBandMacKey()) ) return; 
	    	UserPreferences prof = cloneProfile(curr, mac);
	    	curr.getProfiles(true).add(prof);
	    }

	    public static void copyActiveFlag(UserPreferences curr, UserPreferences prof) {
    	// Only the night-vibrate setting is copied, so the profile being applied keeps curr's
    	// value for it.
    	prof.setNightVibrate(curr.isNightVibrate());
	    }

	    /***
	     * Creates an new instance of UserPreferences and returns it.
	     * @param curent - preferences to copy when no Gson data is given
	     * @param gsonIn - json representation from Gson. If Gson data is given then will decode it otherwise will use current
	     * @return Profile instance
	     */
		public static UserPreferences cloneProfile(UserPreferences curent, String gsonIn) {
			System.currentTimeMillis();
			if (gsonIn == null) {
				System.currentTimeMillis();
				gsonIn = UserPreferences.createGson().toJson(curent);
			}
			UserPreferences newProfile = UserPreferences.createGson().fromJson(gsonIn, UserPreferences.class);

			newProfile.getProfiles(true).clear();

			return newProfile;
		}

		public static Intent toIntent(UserPreferences curr) {
			// For three profiles the extras are suffix _0, _1 and _2 plus a count of 3; an empty
			// or null list gives only a count of 0.
			final Intent intent = new Intent();
			final ArrayList<UserPreferences> profiles = curr.getProfiles(true);
			Gson gson = new Gson();
			int size = profiles == null ? 0: profiles.size();
			if( size > 0 ) {
				int index = 0;
				for( UserPreferences s : profiles ) {
					// The nested list of each stored entry is cleared in place before it is
					// serialized, so each extra holds a single profile and curr's entries lose
					// their nested lists.
					s.setProfiles(null);
					byte[] sb = AppUtils.gzipCompress( gson.toJson(s) );
					intent.putExtra("83269f53-c48a-4b36-af93-4f58e48c1ad5_"+index, sb );
					index++;
				}
			}
			intent.putExtra("2c3b692d-7cf0-48a2-b15f-9820d7c9150d",  size );
			return intent;
		}
		
		public static void removeProfile(Context ctx, UserPreferences curr, UserPreferences prof) {
			
			// This is checked before removal, so the intent can still report that the removed
			// profile was the active one.
			boolean isCurrent = isSameProfile(curr, prof);
			
			int index = indexOfProfile(curr, prof.getKey() );
			if( index > -1 ) {
				curr.getProfiles(true).remove(index);
			}
			Intent intent = toIntent(curr);
			intent.putExtra("e518cd27-c2cc-4026-8956-c90b31debb10", isCurrent );
			
			curr.savePreferencesAsync( ctx , intent );
	    }
		
		public static void duplicateProfile(Context ctx, UserPreferences curr, UserPreferences prof, String newName) {
			// Passing null makes cloneProfile serialize prof itself, and the copy's own profile
			// list is emptied.
			final UserPreferences newPr = cloneProfile(prof,null); 
			newPr.setProfileName(newName);
			curr.getProfiles(true).add(newPr);
			curr.savePreferencesAsync( ctx, toIntent(curr));
		}
	    		
		public static UserPreferences getActiveProfile(UserPreferences p) {
			
            int index = indexOfProfile(p,  p.getKey());
	        
            // Falls back to p itself when no list entry has p's key.
            if( index < 0 ) return p;
            
			return p.getProfilesList().get(index);
    	}
		
		public static View findTaggedParent(View v) {
	        if( v == null ) return null;
	        // Walks up the view tree to the nearest view whose tag is Keyed, and returns null once
	        // the parent is no longer a View.
	        if( v.getTag() instanceof  Keyed) return v;
	        if(v.getParent() instanceof View) {
	            return findTaggedParent((View) v.getParent());
	        }
	        return null;
	    }
		
		public static UserPreferences findProfile(UserPreferences curr, String mac) {
	    	for(UserPreferences p : curr.getProfiles(true) ) {
	    		// Matches on the display label, not the key, and returns the first match.
	    		if( p.getDisplayLabel().equals(mac) ) {
	    			return p;
	    		}
	    	}
	    	return null;
	    }
		
		public static int indexOfProfile(UserPreferences curr, String key) {
	    	int index = 0;
	    	for(UserPreferences p : curr.getProfiles(true) ) {
	    		// The first entry with an equal key wins, so duplicate keys after it are never
	    		// reported.
	    		if( p.getKey().equals(key) ) {
	    			break;
	    		}
	    		index++;
	    	}
	    	// If the loop ends without a match, index equals the list size; for example 3 entries
	    	// with no match give 3, which becomes -1.
	    	if( index == curr.getProfiles(true).size() ) {
	    		return -1;
	    	}
	    	return index;
	    }
		
		public static ArrayList<UserPreferences> getOrderedProfiles(Context ctx, String key) {
			UserPreferences curr = UserPreferences.getInstance(ctx);
			ArrayList<UserPreferences> copy = new ArrayList<>( curr.getProfiles(true) );
			ArrayList<UserPreferences> remove = new ArrayList<>();
			for(UserPreferences p : copy) {
				// Only profiles for the same band as the current settings are kept.
				if ( !curr.getBandMacKey().equals(p.getBandMacKey() ) ) {
					remove.add(p);
				}
			}
			copy.removeAll(remove);
			
			int index = -1, i = 0;
			for(UserPreferences p : copy ) {
				// Later matches overwrite earlier ones, so index ends at the last entry with this
				// key.
				if( ProfileHelper.isProfile(p,key) ) {
					index = i;
				}
				i++;
			}
			// restack list
			if( index > 0 ) {
				ArrayList<UserPreferences> copy2 = new ArrayList<>();
				for( i = index; i< copy.size(); i++ ) {
					copy2.add( copy.get(i) );
				}
				for( i = 0; i < index; i++ ) {
					copy2.add( copy.get(i) );
				}
				return copy2;
			} else {
				return copy;
			}

		}
		
		public static void moveProfileDown(Context ctx, UserPreferences curr, UserPreferences prof) {
			
	    	int index = indexOfProfile(curr, prof.getKey() );
	    	// The last entry cannot move down; the save still happens even when nothing was
	    	// swapped.
	    	if( index > -1 && index < curr.getProfiles(true).size()-1 ) {
	    		Collections.swap(curr.getProfiles(true), index, index+1);
	    	}
	    	curr.savePreferencesAsync( ctx, toIntent(curr));
	    }
		
		public static void moveProfileUp(Context ctx, UserPreferences curr, UserPreferences prof) {
	    	int index = indexOfProfile(curr, prof.getKey() );
	    	// Index 0 (already first) and -1 (not found) both leave the order as it is.
	    	if( index > 0 ) {
	    		Collections.swap(curr.getProfiles(true), index, index-1);
	    	}
	    	curr.savePreferencesAsync( ctx, toIntent(curr));
	    }
		
		public static boolean isMissing(UserPreferences curr, String key) {
	    	return indexOfProfile(curr,key) == -1;
	    }
		
		public static UserPreferences newProfile(UserPreferences curr) {
			return ProfileHelper.cloneProfile(curr, null);
		}
		
		public static boolean isProfile(UserPreferences curr, String key) {
	    	return curr.getKey().equals(key);
	    }
		
	    public static boolean isSameProfile(UserPreferences curr, Keyed otherKeyed) {
	    	return isProfile( curr, otherKeyed.getKey() );
	    }
	    
	    public static void renameProfile(Context ctx, UserPreferences curr, UserPreferences prof, String name) {
	    	boolean isSame = isSameProfile(curr,prof);
	    	// The list entry and, when prof is the active one, curr's own name are both changed,
	    	// so the two stay in step.
	    	int index = indexOfProfile(curr,prof.getKey() );
	    	if( index > -1 ) {
	    		(curr.getProfiles(true).get(index)).setProfileName(name);
	    	}
	    	if( isSame ) curr.setProfileName(name);
	    	curr.savePreferencesAsync(ctx, toIntent(curr));
	    }

	    // Adds the current profile to the list, or replaces its existing entry
	    public static boolean storeCurrentProfile(UserPreferences curr, String gsonIn) {
	    	// Without a band MAC key nothing is stored and false is returned.
	    	if( TextUtils.isEmpty(curr.getBandMacKey()) ) return false;
	    	int index = indexOfProfile(curr, curr.getKey());
	    	if( index == -1 ) {
	    		addProfile(curr, gsonIn);
	    	} else if( index < curr.getProfiles(true).size() ) {
	    		// The existing entry is replaced by a fresh clone whose nested list is emptied.
	    		curr.getProfiles(true).set(index, cloneProfile(curr, gsonIn));
	    	}
	    	return true;
	    }

		public static void pushNextProfile(Context ctx) {
			UserPreferences curr = UserPreferences.getInstance(ctx);
			// After rotation the current profile is first, so index 1 is the next profile with
			// wraparound. With [A,B,C,D] and current D, the rotation is [D,A,B,C] and A is chosen.
			final ArrayList<UserPreferences> hash = getOrderedProfiles(ctx,curr.getKey());
			// With zero or one profiles for this band there is no other profile to switch to.
			if(hash.size() <= 1) return;

			UserPreferences elt = hash.get(1);
			if(elt == null) return;

			copyActiveFlag(curr, elt);
			final ArrayList<UserPreferences> profiles = curr.getProfiles(true);
			final byte[] bytes;
			try {
				// UTF-8 is named explicitly here; the checked exception it declares ends the
				// switch without changing anything.
				bytes = new Gson().toJson(elt).getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			UserPreferences cp =  UserPreferences.loadPreferences(
					ctx,
					new ByteArrayInputStream(bytes) );
			cp.getProfiles(true).clear();
			cp.getProfiles(true).addAll(profiles);
			UserPreferences.setCurrent(cp);
			UserPreferences[] proArray = new UserPreferences[profiles.size()];
			int i=0;
			for(UserPreferences p : profiles) {
				proArray[i++] = p;
			}
			final Intent intent = AppUtils.newActionIntent(AppConstants.serviceAction());
			intent.putExtra("type", "0b01eb50-5c35-4661-af00-76d5b6ad7ed8");
			intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", bytes);
			intent.putExtra("83d98d51-ecc2-443b-8371-6304bdbf5065", proArray);
			BaseService.sendIntentDefault(ctx, intent);
		}

		public static void updateProfileField(Context ctx, UserPreferences curr, String key, String label) {

			// An empty label is stored as null, so a cleared label is not kept as an empty string.
			if (TextUtils.isEmpty(label)) label = null;
			if (ProfileHelper.isProfile(curr, key)) {
				curr.setProfileLabel(label);
			}

			int index = indexOfProfile(curr, key);
			if (index > -1) {
				curr.getProfilesList().get(index).setProfileLabel(label);
			}
			curr.savePreferencesAsync(ctx, toIntent(curr));
		}

	    public static void  replaceWithCopy(Context ctx,
            UserPreferences current,
            UserPreferences other) {
        
        // The entry at other's position is replaced by a snapshot of the current settings under
        // other's name.
        UserPreferences newPr = cloneProfile(current, null);
        newPr.setProfileName(other.getProfileName());
        int index = indexOfProfile(current, other.getKey());
        if(index > -1) {
            current.getProfiles(true).set(index, newPr);
        }
        current.savePreferencesAsync( ctx, toIntent(current));
    }

	public static void saveProfiles(Context ctx, UserPreferences curr) {
		curr.savePreferencesAsync(ctx, toIntent(curr));
	}

	public static void showIntroDialog(final Context ctx) {
		// The dialog is skipped when night vibrate is already on or when the shown flag is already
		// stored.
		if (UserPreferences.getInstance(ctx).isNightVibrate()) return;
		if (Prefs.getInstance().getBooleanOrFalse(ctx, "63e5400e-da0d-4569-b69c-5647a68acdcb")) return;

		// The flag is written before the dialog is shown, so the dialog does not appear again once
		// this line has run.
		Prefs.getInstance().putBoolean(ctx, "63e5400e-da0d-4569-b69c-5647a68acdcb", true);

		new AlertDialog.Builder(ctx).setTitle(R.string.notice_alert_title).setMessage(
				R.string.settings_notificationbar_profile_btn_hint).setIcon(
				R.drawable.notif_btn_profiles_grey).setCancelable(false).setNegativeButton(
				android.R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						UserPreferences up = UserPreferences.getInstance(ctx);

						// Saved with the blocking savePreferences call before the action and
						// message are sent, so the stored value already reflects the change when
						// they go out.
						up.setNightVibrate(true);
						up.savePreferences(ctx);

						AppUtils.sendAction(ctx, "44bab626-d864-4f39-982f-c458fcd3a854");
						AppUtils.sendTypedMessage(ctx, ctx.getString(R.string.done));
					}
				}).show();
	}

}
