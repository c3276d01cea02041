/*
 * Lists the saved recipes in a RecyclerView whose adapter shares the recepies list. Reads go
 * through AsyncDataPull, which loads the recipes and then each recipe's ingredients in the
 * background and refills the list on the main thread. Saves from the editor and deletes from the
 * context menu run on a plain thread and then post loadRecepies, so the list is rebuilt from the
 * database after each change. The editor round trip sends a Recepie under the "key" extra and gets
 * it back under "test"; ID 0 means the recipe is new.
 */
package com.example.myrecepiesmaker.activity

import ads.CMSMasterAppCompatActivity
import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.myrecepiesmaker.R
import com.example.myrecepiesmaker.adapters.RecepiesAdapter
import com.example.myrecepiesmaker.helpers.startAlarmBroadcastReceiver
import com.example.myrecepiesmaker.models.Recepie
import com.example.myrecepiesmaker.popups.InfoPopup
import com.example.myrecepiesmaker.room.AppDatabase
import com.example.myrecepiesmaker.room.IngredientDAO
import com.example.myrecepiesmaker.room.RecepieDAO
import com.example.myrecepiesmaker.views.MyRecyclerScroll
import kotlin.concurrent.thread

/**
 * The saved recipes as cards. The add button and a card's "Edit" open EditActivity for a result;
 * "Delete" removes the recipe with its ingredients.
 */
class MainActivity : CMSMasterAppCompatActivity() {
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place; the val is
     * never reassigned.
     */
    private val recepies = ArrayList<Recepie>()
    private lateinit var viewAdapter: RecepiesAdapter
    /**
     * Built on first use, the loadRecepies call in onCreate; the DAO methods themselves are called
     * only off the main thread.
     */
    private val recepieDAO by lazy { AppDatabase(this).RecepieDAO() }
    private val ingredientDAO by lazy { AppDatabase(this).IngredientDAO() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        viewAdapter = RecepiesAdapter(this, recepies)
        val addButton = findViewById<View>(R.id.add_button)
        findViewById<RecyclerView>(R.id.my_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = viewAdapter
            // MyRecyclerScroll decides when show and hide are called; INVISIBLE rather than GONE
            // keeps the button's space in the layout.
            addOnScrollListener(object : MyRecyclerScroll() {
                override fun show() {
                    addButton.visibility = View.VISIBLE
                }

                override fun hide() {
                    addButton.visibility = View.INVISIBLE
                }
            })
        }
        addButton.setOnClickListener {
            // The blank recipe keeps ID 0, so onActivityResult inserts it instead of updating.
            openEditor(Recepie("", "", 0, 0, ""))
        }
        findViewById<View>(R.id.info_button).setOnClickListener {
            InfoPopup(this).show()
        }
        loadRecepies()
        startAlarmBroadcastReceiver(this)
        showStartInterstitial()
    }

    private fun openEditor(recepie: Recepie) {
        // EDIT_REQUEST lets onActivityResult ignore the results of other requests.
        startActivityForResult(Intent(this, EditActivity::class.java).putExtra("key", recepie), EDIT_REQUEST)
    }

    private fun loadRecepies() {
        AsyncDataPull(recepieDAO, ingredientDAO, object : AsyncDataPull.TaskFinishListener {
            override fun onRecepiesReady(list: ArrayList<Recepie>) {
                recepies.clear()
                recepies.addAll(list)
                viewAdapter.notifyDataSetChanged()
            }
        }).execute()
    }

    // Both menu items carry the card's position as their id, so they are told apart by title.
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val recepie = recepies[item.itemId]
        // Matches the literal menu titles, so these strings must equal those set where the menu is
        // built.
        when (item.title) {
            "Edit" -> openEditor(recepie)
            "Delete" -> thread {
                // The recipe row and its ingredient rows are removed in two separate calls; the
                // reload is posted to the main thread because it starts an AsyncTask and touches
                // the adapter.
                recepieDAO.delete(recepie)
                ingredientDAO.deleteRecepieIngredients(recepie.ID)
                runOnUiThread { loadRecepies() }
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled editor usually returns null data, which yields a null recipe and an early
        // return.
        val recepie = data?.getSerializableExtra("test") as Recepie?
        if (requestCode != EDIT_REQUEST || resultCode != Activity.RESULT_OK || recepie == null)
            return
        thread {
            // For ID 0 the Long returned by saveNewRecepie becomes the ID, so a returned 5 makes
            // the ingredients below get recepieId 5.
            if (recepie.ID == 0)
                recepie.ID = recepieDAO.saveNewRecepie(recepie).toInt()
            else
                recepieDAO.updateRecepie(recepie)
            // Ingredients are replaced, not diffed: every stored row for the recipe is deleted and
            // each current one is inserted again, so removed ingredients disappear. For a new
            // recipe the delete finds nothing.
            ingredientDAO.deleteRecepieIngredients(recepie.ID)
            for (ingredient in recepie.listaSastojaka) {
                ingredient.recepieId = recepie.ID
                ingredientDAO.saveNewIgredient(ingredient)
            }
            runOnUiThread { loadRecepies() }
        }
    }

    /**
     * Reads every recipe with its ingredients off the main thread and hands them to the listener
     * on the main thread.
     */
    class AsyncDataPull(
        private val recepieDAO: RecepieDAO,
        private val ingredientDAO: IngredientDAO,
        private val listener: TaskFinishListener
    ) : AsyncTask<Void, Void, ArrayList<Recepie>>() {

        interface TaskFinishListener {
            fun onRecepiesReady(list: ArrayList<Recepie>)
        }

        override fun doInBackground(vararg params: Void?): ArrayList<Recepie> {
            // Copies the DAO result so the same objects can take their ingredient lists; one
            // ingredient query runs per recipe.
            val list = ArrayList(recepieDAO.getAllRecepies())
            for (recepie in list)
                recepie.listaSastojaka = ArrayList(ingredientDAO.selectRecepieIngredients(recepie.ID))
            return list
        }

        override fun onPostExecute(result: ArrayList<Recepie>) {
            // onPostExecute runs on the main thread, so the listener may update the adapter
            // directly.
            listener.onRecepiesReady(result)
        }
    }

    companion object {
        private const val EDIT_REQUEST = 1
    }
}
