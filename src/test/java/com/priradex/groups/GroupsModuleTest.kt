/*
 * Checks Groups.getAll against group and membership rows that Robolectric's content resolver
 * serves for the Groups and Data URIs.
 */
package com.priradex.groups

import android.provider.ContactsContract.CommonDataKinds.GroupMembership
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.Groups
import com.priradex.JsSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor

@RunWith(RobolectricTestRunner::class)
class GroupsModuleTest {
  private fun cursor(columns: List<String>, vararg rows: Array<Any?>) =
    RoboCursor().apply {
      setColumnNames(columns)
      setResults(arrayOf(*rows))
    }

  @Test
  fun getAllMergesGroupsByTitleAndLeavesUntitledOnesOut() {
    val js = JsSide()
    val resolver = shadowOf(js.app.contentResolver)
    resolver.setCursor(
      Groups.CONTENT_URI,
      cursor(listOf(Groups._ID, Groups.TITLE), arrayOf("3", "Friends"), arrayOf("5", null), arrayOf("7", "Friends")))
    resolver.setCursor(
      Data.CONTENT_URI,
      cursor(
        listOf(GroupMembership.CONTACT_ID, GroupMembership.GROUP_ROW_ID),
        arrayOf("11", "3"), arrayOf("12", "5"), arrayOf("13", "7"), arrayOf("11", "7")))

    val groups = js.call(js.module<GroupsModule>("Groups")::getAll).value
    // The merged group is keyed by its title, and it lists contacts and row ids in first-seen
    // order.
    assertEquals("[{id=Friends, title=Friends, contactIds=[11, 13], androidGroupIds=[3, 7]}]", groups.toString())
  }

  @Test
  fun getAllRejectsWhenTheProviderGivesNoCursor() {
    val js = JsSide()
    // No cursor is set for either URI, so the query gives none and getAll rejects with the code
    // Groups.
    assertEquals("rejected Groups", js.call(js.module<GroupsModule>("Groups")::getAll).toString())
  }
}
