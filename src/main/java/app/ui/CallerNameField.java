/*
 * Represents one of five caller-name options, numbered 0 to 4, as an ActionItem whose title is a
 * localized label. getAll builds the five items once into a shared static list and returns that
 * same list on later calls. toString and getTitle get the label through the application's weakly
 * held context, so they give an empty string once that context is gone.
 */
package app.ui;

import android.content.Context;

import com.mc.notify.ApplicationMC;
import com.mc.notify.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.strings5.ActionItem;

public class CallerNameField implements ActionItem
       {
           public int type;
           /**
            * Shared cache filled on the first getAll call; later calls return this same mutable
            * list, so a change made by any caller is seen by all callers.
            */
           public static ArrayList<ActionItem> fields = null;

         public CallerNameField( int type)
         {
             this.type = type;
         }

           public static List<ActionItem> getAll(Context context)
           {
               // The list is built only while the field is null, so the items are created on the
               // first call and reused afterwards.
               if( fields==null) {
                   fields = new ArrayList<>();

                   fields.add(new CallerNameField(0));
                   fields.add(new CallerNameField(1));
                   fields.add(new CallerNameField(2));
                   fields.add(new CallerNameField(3));
                   fields.add(new CallerNameField(4));
               }

              return fields;
          }


           public String getLabel(Context context)
           {

               // A null context or a type outside 0 to 4 falls through to the empty string; for
               // example type 2 returns the middle-name string and type 7 returns "".
               if( context!= null)
               {
                   if( type == 0 ) return context.getString(R.string.caller_name_field_default) ;
                   if( type == 1 ) return context.getString(R.string.caller_name_field_given_name) ;
                   if( type == 2 ) return context.getString(R.string.caller_name_field_middle_name) ;
                   if( type == 3 ) return context.getString(R.string.caller_name_field_family_name) ;
                   if( type == 4 ) return context.getString(R.string.caller_name_field_display_name) ;
               }

               return "";

           }

              @Override
           public String toString()
           {

               Context context= null;
               // No context is passed in, so the label depends on the application's weak
               // reference; if it was never set or has been cleared, the result is an empty string
               // rather than an exception.
               WeakReference<Context> appContext = ApplicationMC.appContext;
               if( appContext!=null)
                  context= appContext.get();
               if( context == null )
               return "";

               return getLabel(context);
           }

           @Override
           public CharSequence getTitle() {
               // Delegates to toString, so the title shown for an item follows the same
               // empty-string fallback.
               return toString();
           }

           @Override
           public boolean isHidden() {
               return false;
           }

           @Override
           public int getType()
            {
                return type;
            }
        }
