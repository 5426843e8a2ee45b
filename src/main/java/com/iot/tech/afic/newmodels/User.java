package com.iot.tech.afic.newmodels;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.iot.tech.afic.providers.ContextProvider;

/**
 * Keeps one user as a cached instance for the whole process and mirrors it to the default shared
 * preferences as Gson JSON under the key user. getInstance loads the cache lazily, and setInstance
 * replaces and saves it or clears it when given null. push writes the whole object to the users
 * collection in Firestore under its uid.
 */
public class User {

    /**
     * The static cache behind getInstance and setInstance; Exclude keeps it out of Firestore
     * mapping.
     */
    @Exclude
    private static User instance;

    private String fullName;
    private String email;
    private String phone;
    private String type;
    private String qrpay;
    private String uid;

    public User(){

    }

    public static User getInstance(){
        if(instance == null){
            //retrieve from shared preference
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ContextProvider.context());
            String json = pref.getString("user", "");
            // A missing record gives the empty default and skips parsing. If parsing fails the
            // instance stays null, so null is returned and the next call tries again.
            if(!json.isEmpty()){
                //user exists
                try {
                    instance = new Gson().fromJson(json, User.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
        return instance;
    }

    public static synchronized void setInstance(User user) {
        instance = user;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ContextProvider.context());
        if(user != null){
            try {
                Gson gson = new Gson();
                // apply queues the disk write and returns at once, while the in-memory instance
                // above is already updated for readers in this process.
                pref.edit().putString("user", gson.toJson(user)).apply();
            } catch (Exception e) {
                Gson gsonString = new Gson();
                pref.edit().putString("user", gsonString.toJson(user)).apply();
            }

        }else{
            //remove the user record
            pref.edit().remove("user").apply();
        }
    }



    /**
     * Overwrites users/<uid> with every mapped property of this object; uid must be set first
     * because it names the document, and the returned Task reports when the write completes.
     */
    public Task<Void> push(){
        return FirebaseFirestore.getInstance()
                .collection("users")
                .document(this.uid)
                .set(this); //returns a task that can be tapped for more onSuccess listeners
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQrpay() {
        return qrpay;
    }

    public void setQrpay(String qrpay) {
        this.qrpay = qrpay;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }


}
