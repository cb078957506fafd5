/*
 * Exposes the device's contact groups to JavaScript as an array of maps resolved through a
 * promise. getAll calls getGroups, which reads the Groups provider table in a first pass and
 * merges rows sharing a title into one GroupInfo. A second pass reads group-membership rows from
 * the Data table and attaches contact ids to those groups. getJsonObject then turns each GroupInfo
 * into a bridge map. Two lookup maps built in the first pass are shared with the second: one by
 * provider row id, so memberships find their merged group, and one by title, whose values become
 * the result.
 */
package com.priradex.groups

import android.provider.ContactsContract

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap

class GroupsModule internal constructor(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    /**
     * JavaScript reaches this module under the name returned here.
     */
    override fun getName(): String {
        return "Groups"
    }

    @ReactMethod
    fun getAll(promise: Promise) {
        // Without the contacts permission or a cursor from the provider, JS is told instead of waiting.
        val groups = try {
            getGroups()
        } catch (e: Exception) {
            promise.reject(name, "Could not read the contact groups.")
            return
        }

        // Each merged group becomes one map in the resolved array, so an empty group list resolves
        // an empty array.
        val jsonArray = WritableNativeArray()
        for (group in groups) {
            jsonArray.pushMap(getJsonObject(group))
        }

        promise.resolve(jsonArray)
    }

    /**
     * The id and title fields carry the same title string, and androidGroupIds lists each provider
     * row id merged into this group.
     */
    private fun getJsonObject(group: GroupInfo): WritableMap {
        val jsonObject = WritableNativeMap()
        jsonObject.putString("id", group.id)
        jsonObject.putString("title", group.title)

        val contactIds = WritableNativeArray()
        for (contactId in group.contactIds) {
            contactIds.pushString(contactId)
        }
        jsonObject.putArray("contactIds", contactIds)

        val androidGroupIds = WritableNativeArray()
        for (androidGroupId in group.androidGroupIds) {
            androidGroupIds.pushString(androidGroupId)
        }
        jsonObject.putArray("androidGroupIds", androidGroupIds)

        return jsonObject
    }


    private fun getGroups(): List<GroupInfo> {
        val groupProjection =
            arrayOf(ContactsContract.Groups._ID, ContactsContract.Groups.TITLE)
        // Throws if the provider returns no cursor; getAll then rejects.
        val groupCursor = reactApplicationContext.contentResolver.query(ContactsContract.Groups.CONTENT_URI, groupProjection, null, null, null)!!
        val titleIndex = groupCursor.getColumnIndex(ContactsContract.Groups.TITLE)
        val idIndex = groupCursor.getColumnIndex(ContactsContract.Groups._ID)

        // Keyed by provider row id, so the membership pass can map GROUP_ROW_ID back to its merged
        // group.
        val groupsByIds: MutableMap<String, GroupInfo> = HashMap()
        // Keyed by title, and its values are the returned groups, one for each distinct non-empty
        // title.
        val groupsByTitle: MutableMap<String?, GroupInfo> = HashMap()

        while (groupCursor.moveToNext()) {
            val title = groupCursor.getString(titleIndex)
            val id = groupCursor.getString(idIndex)
            // Rows without a title are dropped, so their memberships later find no entry in
            // groupsByIds and are ignored.
            if (title.isNullOrEmpty()) {
                continue
            }

            //TODO implement smarted way to handle duplicates
            val result: GroupInfo
            // Example: rows (1, "Friends") and (5, "Friends") reuse one GroupInfo, and both 1 and
            // 5 are passed to addAndroidGroupIds on it.
            if (groupsByTitle.containsKey(title)) {
                result = groupsByTitle[title]!!
            } else {
                result = GroupInfo()
            }

            // The title, not the provider row id, becomes the exposed id, so one id stands for all
            // the rows merged under it.
            result.id = title
            result.title = title
            result.addAndroidGroupIds(id)
            groupsByTitle[title] = result
            groupsByIds[id] = result
        }
        groupCursor.close()

        val groupRelationshipProjection =
            arrayOf(
                ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID,
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
            )
        // The second pass reads only Data rows whose MIMETYPE is the group-membership type, and
        // each row links one contact id to one group row id.
        val groupRelationshipCursor = reactApplicationContext.contentResolver.query(
            ContactsContract.Data.CONTENT_URI, groupRelationshipProjection,
            ContactsContract.Data.MIMETYPE + "=?",
            arrayOf(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE),
            null
        )!!
        val contactIdIndex =
            groupRelationshipCursor.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID)
        val groupIdIndex =
            groupRelationshipCursor.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID)

        while (groupRelationshipCursor.moveToNext()) {
            val contactId = groupRelationshipCursor.getString(contactIdIndex)
            val groupId = groupRelationshipCursor.getString(groupIdIndex)


            // Row ids skipped in the first pass have no entry here, so their memberships are
            // dropped; a contact in two same-titled rows reaches addContactId once for each row.
            val groupInfo = groupsByIds[groupId]
            groupInfo?.addContactId(contactId)
        }
        groupRelationshipCursor.close()


        // Takes the title map's values, so each title appears once; the list order follows HashMap
        // iteration and is unspecified.
        return ArrayList(groupsByTitle.values)
    }
}
