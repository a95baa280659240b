/*
 * Shows the my-page screen: a drawer with a navigation list and a banner, around a fragment for
 * the TODAY period. onCreate inflates the binding, opens a Realm instance, wires the drawer toggle
 * and views, then adds the fragment. onDestroy closes the Realm and drops the binding. Picking any
 * drawer entry other than my page, or pressing back, hands that entry's id to the caller under
 * "key_select_drawer" with RESULT_OK and finishes, so the caller does the actual navigation.
 */
package link.prirovex.mikanandroid.legacy.ui.pro

import account.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.AdapterView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.squareup.picasso.Picasso
import databinding.ActivityMyPageBinding
import io.realm.Realm
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.ui.NavigationListAdapter
import mypage.MyPageFragment
import util.NavigationHelper
import util.SpeechPlayer

class MyPageActivity : AppCompatActivity() {
  companion object {
    @JvmStatic
    fun createIntent(context: Context): Intent {
      return Intent(context, MyPageActivity::class.java)
    }
  }
  
  private var binding: ActivityMyPageBinding? = null
  private var realm: Realm? = null
  private val disposables = bi.a_2()
  
  /**
   * Throws if used before onCreate sets the binding or after onDestroy clears it.
   */
  private fun getBinding(): ActivityMyPageBinding {
    return binding!!
  }
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = DataBindingUtil.setContentView(this, R.layout.activity_my_page)
    // Realm instances from getDefaultInstance must each be closed, which onDestroy does.
    realm = Realm.getDefaultInstance()
    
    val binding = getBinding()
    setSupportActionBar(binding.toolbar)
    
    val toggle =
      ActionBarDrawerToggle(
        this,
        binding.drawerLayout,
        binding.toolbar,
        R.string.navigation_drawer_open,
        R.string.navigation_drawer_close
      )
    binding.drawerLayout.a(toggle)
    toggle.i()
    
    supportActionBar?.y(R.string.action_bar_title_my_page)
    
    setupViews()
    
    supportFragmentManager
      .beginTransaction()
      .r(R.id.fragment_mypage, MyPageFragment.newInstance(MyPageFragment.Period.TODAY))
      .j()
    
    SpeechPlayer.getInstance().attach(this)
  }
  
  override fun onDestroy() {
    disposables.d()
    realm?.close()
    binding = null
    super.onDestroy()
  }
  
  private fun setupViews() {
    val binding = getBinding().content
    // The header title fills the nav_header_text format with the account id.
    binding.header.title.text = String.format(
      getString(R.string.nav_header_text),
      AccountManager.getInstance().id(this)
    )
    binding.header.subtitle.text = "今日も一日頑張ろう！"
    
    val items = NavigationHelper.getNavigationItems(this)
    binding.navigationList.divider = null
    val adapter = NavigationListAdapter(this, items)
    binding.navigationList.adapter = adapter
    binding.navigationList.onItemClickListener =
      AdapterView.OnItemClickListener { parent, view, position, id ->
        val item = items[position]
        navigateTo(item.id)
      }
    
    // On success the URL is loaded into the banner with Picasso; on error the bundled
    // banner_my_vocabulary drawable is shown instead.
    disposables.a(
      NavigationHelper.getBannerUrl(this)
                      .M(si.a_2.d())
                      .A(ai.a_2.a())
                      .I(
                        { url: String? ->
                          Picasso.get()
                                 .load(url)
                                 .c(R.drawable.banner_my_vocabulary)
                                 .into(binding.banner)
                        },
                        {
                          binding.banner.setImageResource(R.drawable.banner_my_vocabulary)
                        }
                      )
    )
    binding.banner.setOnClickListener {
      // The binding is read when the click happens, not when the listener is set.
      NavigationHelper.openBanner(this, getBinding().drawerLayout)
    }
    
    // Marks the current page as selected in the drawer list.
    adapter.selectById(R.id.nav_my_page)
  }
  
  /**
   * Back returns the main entry's id to the caller rather than just finishing without a result.
   */
  override fun onBackPressed() {
    navigateTo(R.id.nav_main)
  }
  
  private fun navigateTo(id: Int): Boolean {
    val binding = getBinding()
    binding.drawerLayout.d(8388611)
    // Choosing my page again keeps this activity open and returns no result.
    if (id == R.id.nav_my_page) {
      return true
    }
    val intent = Intent()
    intent.putExtra("key_select_drawer", id)
    setResult(Activity.RESULT_OK, intent)
    finish()
    return true
  }
}
