/*
 * Keeps true/false flags, a login state and several category, subcategory and transaction markers,
 * in one private SharedPreferences file so they last across app restarts. Each setter writes one
 * key through the shared editor and commits at once. Each getter reads the same key back and gives
 * false when it was never written. The class only maps names to keys, so callers decide what each
 * flag means and when to clear it.
 */
package ru.rallator.procoins.app.API;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * All instances built in one app share the same preferences file, so a flag set through one
 * instance is seen through every other.
 */
public class SessionManager {
	// LogCat tag
	private static String TAG = SessionManager.class.getSimpleName();

	// Shared Preferences
	SharedPreferences pref;

	/**
	 * One editor is made in the constructor and reused by every setter; because each setter
	 * commits right after its put, no change waits in it between calls.
	 */
	SharedPreferences.Editor editor;
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = 0;

	// Shared preferences file name
	private static final String PREF_NAME = "AndroidHiveLogin";

	/**
	 * These strings are the keys stored in the file; renaming one leaves values saved under the
	 * old name unread, and the getter then falls back to false.
	 */
	private static final String KEY_IS_LOGGEDIN = "isLoggedIn",
            KEY_IS_TRANSACTION = "isTransactionIn",
            KEY_IS_SUBCATEGORY = "isSubcategoryIn",
            KEY_IS_CATEGORYIN = "isCategoryIn",
            KEY_IS_DELETE_CATEGORY = "isDeleteCategoryIn",
            KEY_IS_DELETE_SUBCATEGORY = "isDeleteSubCategoryIn",
            KEY_IS_DELETE_TRANSACTION = "isDeleteTransactionIn",
            KEY_IS_UPDATE_TRANSACTION = "isUpdateTransactionIn",
            KEY_IS_UPDATE_TRANSACTIONCATEGORY = "isUpdateTransactionCategoryIn",
            KEY_IS_UPDATE_TRANSACTIONFROMCATEGORY = "isUpdateTransactionFromCategoryIn",
            KEY_IS_UPDATE_SUBCATEGORY = "isUpdateSubcategoryIn",
            KEY_IS_UPDATE_CATEGORY = "isUpdateCategoryIn",
            KEY_IS_UPDATE_ALLCATEGORY = "isUpdateAllCategoryIn",
            KEY_IS_ALL_CATEGORYIN = "isAllCategoryIn";

	public SessionManager(Context context) {
		this._context = context;
		// Mode 0 equals Context.MODE_PRIVATE, so only this app can read the file.
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	/**
	 * commit writes synchronously, so the flag is stored before this method returns; every setter
	 * below follows the same put, commit and log steps with its own key.
	 */
	public void setLogin(boolean isLoggedIn) {

		editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);

		// commit changes
		editor.commit();

		Log.d(TAG, "User login session modified!");
	}

    public void setUpdateTransaction(boolean isUpdateTransactionIn) {

        editor.putBoolean(KEY_IS_UPDATE_TRANSACTION, isUpdateTransactionIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "Update transaction session modified!");
    }

    /**
     * Writes the key read back by isUpdateTransactionFromcategoryIn; the setter and getter spell
     * the name the same way, with a lower-case c in category.
     */
    public void setUpdateTransactionFromcategory(boolean isUpdateTransactionFromCategoryIn) {

        editor.putBoolean(KEY_IS_UPDATE_TRANSACTIONFROMCATEGORY, isUpdateTransactionFromCategoryIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "Update transaction fromcategory session modified!");
    }

    public void setUpdateTransactionCategory(boolean isUpdateTransactionCategoryIn) {

        editor.putBoolean(KEY_IS_UPDATE_TRANSACTIONCATEGORY, isUpdateTransactionCategoryIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "Update transactioncategory session modified!");
    }

    public void setUpdateSubcategory(boolean isUpdateSubcategoryIn) {

        editor.putBoolean(KEY_IS_UPDATE_SUBCATEGORY, isUpdateSubcategoryIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "Update all category session modified!");
    }

    public void setUpdateAllCategory(boolean isUpdateAllCategoryIn) {

        editor.putBoolean(KEY_IS_UPDATE_ALLCATEGORY, isUpdateAllCategoryIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "Update all category session modified!");
    }

    public void setUpdateCategory(boolean isUpdateCategoryIn) {

        editor.putBoolean(KEY_IS_UPDATE_CATEGORY, isUpdateCategoryIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "Update category session modified!");
    }

    /**
     * Delete flags are stored apart from update and plain flags; setting one never clears another,
     * since each setter touches only its own key.
     */
    public void setDeleteCategory(boolean isDeleteCategoryIn) {

        editor.putBoolean(KEY_IS_DELETE_CATEGORY, isDeleteCategoryIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User delete category session modified!");
    }

    public void setDeleteSubCategory(boolean isDeleteSubCategoryIn) {

        editor.putBoolean(KEY_IS_DELETE_SUBCATEGORY, isDeleteSubCategoryIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User delete subcategory session modified!");
    }

    public void setDeleteTransaction(boolean isDeleteTransactionIn) {

        editor.putBoolean(KEY_IS_DELETE_TRANSACTION, isDeleteTransactionIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User delete transaction session modified!");
    }

    public void setSubcategory(boolean isSubcategoryIn) {

        editor.putBoolean(KEY_IS_SUBCATEGORY, isSubcategoryIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User subcategory session modified!");
    }

    public void setTransaction(boolean isTransactionIn) {

        editor.putBoolean(KEY_IS_TRANSACTION, isTransactionIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User transaction session modified!");
    }

    /**
     * Sets the flag behind isCategoryIn, which is separate from the update and delete category
     * flags.
     */
    public void setCategory(boolean isCategoryIn) {

        editor.putBoolean(KEY_IS_CATEGORYIN, isCategoryIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User category session modified!");
    }

    /**
     * Sets the flag behind isAllCategoryIn, stored apart from the one written by
     * setUpdateAllCategory.
     */
    public void setAllCategory(boolean isAllCategoryIn) {

        editor.putBoolean(KEY_IS_ALL_CATEGORYIN, isAllCategoryIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User all category session modified!");
    }

	/**
	 * Every getter passes false as the default, so on a fresh install, or for a key never set, the
	 * flag reads as false instead of failing.
	 */
	public boolean isLoggedIn(){
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    public boolean isUpdateCategoryIn(){
        return pref.getBoolean(KEY_IS_UPDATE_CATEGORY, false);
    }

    public boolean isUpdateAllCategoryIn(){
        return pref.getBoolean(KEY_IS_UPDATE_ALLCATEGORY, false);
    }

    public boolean isUpdateSubcategoryIn(){
        return pref.getBoolean(KEY_IS_UPDATE_SUBCATEGORY, false);
    }

    public boolean isUpdateTransactionIn(){
        return pref.getBoolean(KEY_IS_UPDATE_TRANSACTION, false);
    }

    public boolean isUpdateTransactionCategoryIn(){
        return pref.getBoolean(KEY_IS_UPDATE_TRANSACTIONCATEGORY, false);
    }

    public boolean isUpdateTransactionFromcategoryIn(){
        return pref.getBoolean(KEY_IS_UPDATE_TRANSACTIONFROMCATEGORY, false);
    }

    public boolean isDeleteCategoryIn(){
        return pref.getBoolean(KEY_IS_DELETE_CATEGORY, false);
    }

    public boolean isDeleteSubCategoryIn(){
        return pref.getBoolean(KEY_IS_DELETE_SUBCATEGORY, false);
    }

    public boolean isDeleteTransactionIn(){
        return pref.getBoolean(KEY_IS_DELETE_TRANSACTION, false);
    }

    public boolean isCategoryIn(){
        return pref.getBoolean(KEY_IS_CATEGORYIN, false);
    }

    public boolean isAllCategoryIn(){
        return pref.getBoolean(KEY_IS_ALL_CATEGORYIN, false);
    }

    public boolean isTransactionIn(){
        return pref.getBoolean(KEY_IS_TRANSACTION, false);
    }

    public boolean isSubcategoryIn(){
        return pref.getBoolean(KEY_IS_SUBCATEGORY, false);
    }
}
