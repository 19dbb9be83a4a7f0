/*
 * Supplies localized user-interface text for the chat client through one shared message catalogue
 * and a set of string keys naming its entries. When the class is first initialized, the static
 * block at its end calls loadMessages with the default trace. That builds a GssExternalMessage
 * from this class's qualified name and class loader and stores it in the public static field
 * messages. Each getMessage overload then passes a key, and any substitution text, straight to
 * that catalogue. If construction fails, the error is reported only when tracing is enabled,
 * messages stays null, and every later getMessage call throws NullPointerException.
 */
package com.melvomex.chat.ui.internal.base;

import com.melvomex.utils.internal.base.GssExternalMessage;
import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;

/******************************************************************************
 * 
 * Chat client localized data class. 
 *
 */
public class ChatString 
{
  // Class attributes
  public static final String COPYRIGHT_NOTICE = "(c) Sample Vendor 2010, 2013";
  
  /**
   * Shared catalogue read by all three getMessage overloads and assigned in this class only by
   * loadMessages; being public and non-final, any code can still replace it. The explicit null
   * initializer runs before the static block at the end of the class, because Java runs static
   * initializers in textual order. Moving that block above this line would let this assignment
   * overwrite the catalogue it had just loaded.
   */
  public static GssExternalMessage messages = null;
  /**
   * Each constant from here on is a lookup key, not display text: callers pass it to getMessage to
   * fetch the localized string. These are compile-time constants, so other classes get their
   * values inlined. Reading one therefore does not initialize this class or load messages; only a
   * getMessage call does.
   */
  public static final String WIZARD_CONNECT_TO_QM_TITLE         = "Wizard.ConnectToQmgr.Title";
  public static final String WIZARD_CONNECT_TO_QM_INTRO_DESC    = "Wizard.ConnectToQmgr.Intro.Desc";
  public static final String WIZARD_CONNECT_TO_QM_INTRO_INFO1   = "Wizard.ConnectToQmgr.Intro.Info1";
  public static final String WIZARD_CONNECT_TO_QM_INTRO_INFO2   = "Wizard.ConnectToQmgr.Intro.Info2";
 
  /**
   * The catalogue is searched by the key's string value, not by the constant's name. A constant
   * can be renamed freely, but changing its value needs a matching catalogue entry, or the lookup
   * no longer finds the text.
   */
  public static final String STATUS_CHAT_DISABLED               = "Status.Chat.Disabled";
  public static final String STATUS_LOGGED_IN                   = "Status.Chat.Logged.In";
  public static final String STATUS_LOGGED_OUT                  = "Status.Chat.Logged.Out";
  
  /**
   * Login dialog keys; the constant suffix and the key suffix differ here, AS_USER_NAME mapping to
   * As.User.Name and so on, so search by the string when tracing a missing text.
   */
  public static final String DIALOG_LOGIN_TITLE                 = "Dialog.Login.Title";
  public static final String DIALOG_LOGIN_AS_USER_NAME          = "Dialog.Login.As.User.Name";
  public static final String DIALOG_LOGIN_PASSWORD              = "Dialog.Login.Password";
  
  /**
   * Key values need not mirror constant names: this one ends in Missing.User, not
   * Missing.User.Name.
   */
  public static final String DIALOG_LOGIN_MISSING_USER_NAME     = "Dialog.Login.Missing.User";
  public static final String DIALOG_LOGIN_MISSING_PASSWORD      = "Dialog.Login.Missing.Password";
  
  /**
   * Keys for the anonymous-login variant of the dialog. ANON_AS_USER_NAME maps to Anon.User.Name,
   * dropping the As segment that the neighbouring keys keep.
   */
  public static final String DIALOG_LOGIN_ANON_AS_TYPE          = "Dialog.Login.Anon.As.Type";
  public static final String DIALOG_LOGIN_ANON_AS_CHAT_ADMIN    = "Dialog.Login.Anon.As.ChatAdmin";
  public static final String DIALOG_LOGIN_ANON_AS_ANON          = "Dialog.Login.Anon.As.Anon";
  public static final String DIALOG_LOGIN_ANON_AS_USER_NAME     = "Dialog.Login.Anon.User.Name";
  public static final String DIALOG_LOGIN_ANON_INFO1            = "Dialog.Login.Anon.Info1";
  public static final String DIALOG_LOGIN_ANON_INVALID_NAME     = "Dialog.Login.Anon.Invalid.Name";
  public static final String DIALOG_LOGIN_ANON_INFO2            = "Dialog.Login.Anon.Info2";
  public static final String DIALOG_LOGIN_ANON_INFO3            = "Dialog.Login.Anon.Info3";
  public static final String DIALOG_LOGIN_ANON_INFO4            = "Dialog.Login.Anon.Info4";
  
  /**
   * Membership dialog keys; GROUP_MEMBERSHIP_DESC and USER_MEMBERSHIP_DESC are distinct entries,
   * while the shared column and selection labels use the plain Dialog.Membership prefix.
   */
  public static final String DIALOG_GROUP_MEMBERSHIP_TITLE      = "Dialog.Group.Membership.Title";
  public static final String DIALOG_GROUP_MEMBERSHIP_DESC       = "Dialog.Group.Membership.Desc";
  public static final String DIALOG_USER_MEMBERSHIP_DESC        = "Dialog.User.Membership.Desc";
  public static final String DIALOG_MEMBERSHIP_NAME             = "Dialog.Membership.Name";
  public static final String DIALOG_MEMBERSHIP_DESC             = "Dialog.Membership.Desc";
  public static final String DIALOG_MEMBERSHIP_DEPT             = "Dialog.Membership.Dept";
  public static final String DIALOG_MEMBERSHIP_SELECT_ALL       = "Dialog.Membership.Select.All";
  public static final String DIALOG_MEMBERSHIP_SELECT_NONE      = "Dialog.Membership.Select.None";
  
  /**
   * Edit and create dialog keys for users and groups. Edit and create titles are separate keys for
   * each kind, four in all.
   */
  public static final String DIALOG_EDIT_USER_NAME              = "Dialog.Edit.User.Name";
  public static final String DIALOG_EDIT_USER_DESC              = "Dialog.Edit.User.Desc";
  public static final String DIALOG_EDIT_USER_DEPT              = "Dialog.Edit.User.Dept";
  /**
   * PW constants map to keys spelled with Password, so DIALOG_EDIT_USER_PW resolves to
   * Dialog.Edit.User.Password and CONFIRM_PW to Confirm.Password.
   */
  public static final String DIALOG_EDIT_USER_PW                = "Dialog.Edit.User.Password";
  public static final String DIALOG_EDIT_USER_CONFIRM_PW        = "Dialog.Edit.User.Confirm.Password";
  public static final String DIALOG_EDIT_USER_CHANGE_PW         = "Dialog.Edit.User.Change.Password";
  public static final String DIALOG_EDIT_USER_TITLE             = "Dialog.Edit.User.Title";
  public static final String DIALOG_CREATE_USER_TITLE           = "Dialog.Create.User.Title";
  public static final String DIALOG_EDIT_GROUP_TITLE            = "Dialog.Edit.Group.Title";
  public static final String DIALOG_CREATE_GROUP_TITLE          = "Dialog.Create.Group.Title";
  public static final String DIALOG_EDIT_USER_INVALID_NAME      = "Dialog.Edit.User.Invalid.Name";
  public static final String DIALOG_EDIT_USER_ENTER_PW_ERROR    = "Dialog.Edit.User.Enter.Password.Error";
  public static final String DIALOG_EDIT_USER_PW_ERROR          = "Dialog.Edit.User.Password.Error";
  public static final String DIALOG_EDIT_GROUP_MISSING_NAME     = "Dialog.Edit.Group.Missing.Name";
  
  /**
   * Three first-user info keys, numbered 1 to 3, each a separate catalogue entry.
   */
  public static final String DIALOG_CREATE_FIRST_USER_INFO1     = "Dialog.Create.First.User.Info1";
  public static final String DIALOG_CREATE_FIRST_USER_INFO2     = "Dialog.Create.First.User.Info2";
  public static final String DIALOG_CREATE_FIRST_USER_INFO3     = "Dialog.Create.First.User.Info3";
  /**
   * Key values shorten Authorities to Auths, so DIALOG_USER_AUTHORITIES_TITLE looks up
   * Dialog.User.Auths.Title.
   */
  public static final String DIALOG_USER_AUTHORITIES_TITLE      = "Dialog.User.Auths.Title";
  public static final String DIALOG_USER_AUTHORITIES_DESC       = "Dialog.User.Auths.Desc";
  public static final String DIALOG_USER_AUTHORITIES_AUTHORISED      = "Dialog.User.Auths.Authorised";
  public static final String DIALOG_USER_AUTHORITIES_NOT_AUTHORISED  = "Dialog.User.Auths.Not.Authorised";
  public static final String DIALOG_USER_AUTHORITIES_COLUMN_AUTH = "Dialog.User.Auths.Column.Auth";
  public static final String DIALOG_USER_AUTHORITIES_COLUMN_ALLOWED = "Dialog.User.Auths.Column.Allowed";
  public static final String DIALOG_USER_AUTHORITIES_COLUMN_OBJECT = "Dialog.User.Auths.Column.Object";
  public static final String DIALOG_GRANT_USER_AUTHORITIES_TITLE = "Dialog.Grant.User.Auths.Title";
  public static final String DIALOG_GRANT_USER_AUTHORITIES_DESC  = "Dialog.Grant.User.Auths.Desc";
  /**
   * One key per authority name shown in the authority dialogs, eight in all from Connect to
   * Create, each under Dialog.User.Auth (singular).
   */
  public static final String DIALOG_USER_AUTHORITY_CONNECT      = "Dialog.User.Auth.Connect";
  public static final String DIALOG_USER_AUTHORITY_INQUIRE      = "Dialog.User.Auth.Inquire";
  public static final String DIALOG_USER_AUTHORITY_BROWSE       = "Dialog.User.Auth.Browse";
  public static final String DIALOG_USER_AUTHORITY_GET          = "Dialog.User.Auth.Get";
  public static final String DIALOG_USER_AUTHORITY_PUT          = "Dialog.User.Auth.Put";
  public static final String DIALOG_USER_AUTHORITY_PUBLISH      = "Dialog.User.Auth.Publish";
  public static final String DIALOG_USER_AUTHORITY_SUBSCRIBE    = "Dialog.User.Auth.Subscribe";
  public static final String DIALOG_USER_AUTHORITY_CREATE       = "Dialog.User.Auth.Create";
  /**
   * Button labels for the authority dialog, under the same singular Auth prefix.
   */
  public static final String DIALOG_USER_AUTHORITY_DETAILS_BUTTON  = "Dialog.User.Auth.Details.Button";
  public static final String DIALOG_USER_AUTHORITY_AUTHORISE_BUTTON = "Dialog.User.Auth.Authorise.Button";
  /**
   * GET_USER_AUTHORITY keys use Dialog.Get.User.Auth, a different prefix from the grant and list
   * keys above.
   */
  public static final String DIALOG_GET_USER_AUTHORITY_DESC     = "Dialog.Get.User.Auth.Desc";
  public static final String DIALOG_GET_USER_AUTHORITY_USERID    = "Dialog.Get.User.Auth.Userid";
  public static final String DIALOG_GET_USER_AUTHORITY_ADMIN  = "Dialog.Get.User.Auth.Admin";
  
  /**
   * Only one contacts-view key is defined in this class.
   */
  public static final String CONTACTS_VIEW_ACTION_REFRESH       = "Contacts.View.Action.Refresh";
  
  /**
   * Chat view keys; ORPHAN_TITLE is a separate entry from the normal title.
   */
  public static final String CHAT_VIEW_TITLE                    = "Chat.View.Title";
  public static final String CHAT_VIEW_ORPHAN_TITLE             = "Chat.View.Orphan.Title";
  public static final String CHAT_VIEW_USER_AVAILABLE           = "Chat.View.User.Available";
  public static final String CHAT_VIEW_USER_NOT_AVAILABLE       = "Chat.View.User.Not.Available";
  public static final String CHAT_VIEW_USER_SET_DO_NOT_DISTURB  = "Chat.View.User.Set.Do.Not.Disturb";
  public static final String CHAT_VIEW_SEND_BUTTON              = "Chat.View.Send.Button";
  public static final String CHAT_VIEW_ITEM_STARTED             = "Chat.View.Item.Started";
  /**
   * USER_SAYING, USER_SAID and USER_SAID_FAILED are three distinct keys, so each message state has
   * its own catalogue text.
   */
  public static final String CHAT_VIEW_ITEM_USER_SAYING         = "Chat.View.Item.User.Saying";
  public static final String CHAT_VIEW_ITEM_USER_SAID           = "Chat.View.Item.User.Said";
  public static final String CHAT_VIEW_ITEM_USER_SAID_FAILED    = "Chat.View.Item.User.Said.Failed";
  public static final String CHAT_VIEW_ITEM_USER_PROMPT         = "Chat.View.Item.User.Prompt";
  public static final String CHAT_VIEW_CHAT_DISABLED            = "Chat.View.Chat.Disabled";
  public static final String CHAT_VIEW_CHAT_ENABLED             = "Chat.View.Chat.Enabled";

  /**
   * Status view keys; the ADMIN_MANAGER entries share the Status.View.Admin.Manager prefix and
   * differ only in their last segment.
   */
  public static final String STATUS_VIEW_LAST_UPDATED           = "Status.View.Last.Updated";
  public static final String STATUS_VIEW_ADMIN_MANAGER          = "Status.View.Admin.Manager";
  public static final String STATUS_VIEW_MESSAGE_MANAGER        = "Status.View.Message.Manager";
  public static final String STATUS_VIEW_ADMIN_MANAGER_RECYCLE_BIN  = "Status.View.Admin.Manager.Recycle.Bin";
  public static final String STATUS_VIEW_ADMIN_MANAGER_QUEUE    = "Status.View.Admin.Manager.Queue";
  public static final String STATUS_VIEW_ADMIN_MANAGER_GROUPS   = "Status.View.Admin.Manager.Groups";
  public static final String STATUS_VIEW_ADMIN_MANAGER_USERS    = "Status.View.Admin.Manager.Users";
  public static final String STATUS_VIEW_ADMIN_MANAGER_TOPIC    = "Status.View.Admin.Manager.Topic";
  public static final String STATUS_VIEW_CHAT_VERSION           = "Status.View.Chat.Version";
  public static final String STATUS_VIEW_CHAT_ENABLED           = "Status.View.Chat.Enabled";
  public static final String STATUS_VIEW_CONNECTION_STATUS      = "Status.View.Connection.Status";
  /**
   * GSS_ADMIN_QUEUE and GSS_VERSION use an upper-case GSS segment in the key; lookups must match
   * that spelling exactly.
   */
  public static final String STATUS_VIEW_GSS_ADMIN_QUEUE        = "Status.View.GSS.Admin.Queue";
  public static final String STATUS_VIEW_GSS_VERSION            = "Status.View.GSS.Version";
  public static final String STATUS_VIEW_QUEUE_MANAGER          = "Status.View.Queue.Manager";
  public static final String STATUS_VIEW_CHAT_LOGGED_IN         = "Status.View.Chat.Logged.In";
  public static final String STATUS_VIEW_CHAT_ANONYMOUS         = "Status.View.Chat.Anonymous";
  public static final String STATUS_VIEW_TRACE_RUNNING          = "Status.View.Trace.Running";
  public static final String STATUS_VIEW_TRACE_FILENAME          = "Status.View.Trace.Filename";
  public static final String STATUS_VIEW_SNAPSHOT_FILENAME          = "Status.View.Snapshot.Filename";
  /**
   * Column header keys for the status view's name and status columns.
   */
  public static final String STATUS_VIEW_COLUMN_NAME            = "Status.View.Column.Name";
  public static final String STATUS_VIEW_COLUMN_STATUS          = "Status.View.Column.Status";
  

  /**
   * PREF_PAGE constants expand to the Preference.Page prefix in their key values, and COLOUR_INFO
   * maps to Colour.Information rather than Info.
   */
  public static final String PREF_PAGE_COLOUR_TAB_CHATVIEW      = "Preference.Page.Colour.Tab.ChatView";
  public static final String PREF_PAGE_COLOUR_TAB_NOTICEBOARDVIEW  = "Preference.Page.Colour.Tab.NoticeboardView";
  public static final String PREF_PAGE_COLOUR_INBOUND           = "Preference.Page.Colour.Inbound";
  public static final String PREF_PAGE_COLOUR_OUTBOUND          = "Preference.Page.Colour.Outbound";
  public static final String PREF_PAGE_COLOUR_MESSAGE           = "Preference.Page.Colour.Message";
  public static final String PREF_PAGE_COLOUR_INFO              = "Preference.Page.Colour.Information";
  public static final String PREF_PAGE_COLOUR_WARNING           = "Preference.Page.Colour.Warning";
  public static final String PREF_PAGE_COLOUR_ERROR             = "Preference.Page.Colour.Error";
  /**
   * Group titles for the chat and noticeboard notification sections of the preference pages.
   */
  public static final String PREF_PAGE_NOTIFY_CHAT_GROUP_TITLE  = "Preference.Page.Notify.Chat.Group.Title";
  public static final String PREF_PAGE_NOTIFY_NOTICEBOARD_GROUP_TITLE  = "Preference.Page.Notify.Noticeboard.Group.Title";

  /**
   * Busy dialog action keys, all under Busy.Dialog.Action.
   */
  public static final String BUSY_DIALOG_ACTION_ACCESS_CHAT    = "Busy.Dialog.Action.Access.Chat";
  public static final String BUSY_DIALOG_ACTION_SENDING_NOTICE = "Busy.Dialog.Action.Sending.Notice";          
  public static final String BUSY_DIALOG_ACTION_CHANGING_NOTICE = "Busy.Dialog.Action.Changing.Notice";
          
  /**
   * DELETE_NOTICE and DELETE_NOTICES are separate keys for one versus many, so each form has its
   * own catalogue entry; the group-member and user-to-group pairs below follow the same pattern.
   */
  public static final String BUSY_DIALOG_ACTION_DELETE_NOTICE   = "Busy.Dialog.Action.Delete.Notice"; 
  public static final String BUSY_DIALOG_ACTION_DELETE_NOTICES  = "Busy.Dialog.Action.Delete.Notices";
  public static final String BUSY_DIALOG_ACTION_ENABLE_CHAT     = "Busy.Dialog.Action.Enable.Chat"; 
  public static final String BUSY_DIALOG_ACTION_DISABLE_CHAT    = "Busy.Dialog.Action.Disable.Chat"; 
  public static final String BUSY_DIALOG_ACTION_DELETE_OBJECTS  =  "Busy.Dialog.Action.Delete.Objects";
  
  /**
   * Singular forms for adding or removing one group member; the plural forms follow.
   */
  public static final String BUSY_DIALOG_ACTION_ADDING_GROUPMEMBER = "Busy.Dialog.Action.Adding.GroupMember";
  public static final String BUSY_DIALOG_ACTION_REMOVING_GROUPMEMBER =  "Busy.Dialog.Action.Removing.GroupMember";
  
  public static final String BUSY_DIALOG_ACTION_ADDING_GROUPMEMBERS = "Busy.Dialog.Action.Adding.GroupMembers";
  public static final String BUSY_DIALOG_ACTION_REMOVING_GROUPMEMBERS =  "Busy.Dialog.Action.Removing.GroupMembers";
  
  /**
   * USERTOGROUP and USERFROMGROUP keys keep the camel-case UserToGroup and UserFromGroup spelling
   * inside the key value.
   */
  public static final String BUSY_DIALOG_ACTION_ADDING_USERTOGROUP = "Busy.Dialog.Action.Adding.UserToGroup";
  public static final String BUSY_DIALOG_ACTION_REMOVING_USERFROMGROUP =  "Busy.Dialog.Action.Removing.UserFromGroup";
  
  public static final String BUSY_DIALOG_ACTION_ADDING_USERTOGROUPS = "Busy.Dialog.Action.Adding.UserToGroups";
  public static final String BUSY_DIALOG_ACTION_REMOVING_USERFROMGROUPS =  "Busy.Dialog.Action.Removing.UserFromGroups";
           
  /**
   * Create, delete and change actions each have their own key for groups and for users.
   */
  public static final String BUSY_DIALOG_ACTION_CREATING_GROUP  =  "Busy.Dialog.Action.Creating.Group";
  public static final String BUSY_DIALOG_ACTION_CREATING_USER   =  "Busy.Dialog.Action.Creating.User";
  public static final String BUSY_DIALOG_ACTION_DELETING_GROUP  = "Busy.Dialog.Action.Deleting.Group";
  public static final String BUSY_DIALOG_ACTION_DELETING_USER   = "Busy.Dialog.Action.Deleting.User";
  public static final String BUSY_DIALOG_ACTION_CHANGING_GROUP  = "Busy.Dialog.Action.Changing.Group";
  public static final String BUSY_DIALOG_ACTION_CHANGING_USER   = "Busy.Dialog.Action.Changing.User";
  public static final String BUSY_DIALOG_ACTION_CHANGING_PREFERENCES   = "Busy.Dialog.Action.Changing.Preferences";
  public static final String BUSY_DIALOG_ACTION_CHECKING_AUTHORITIES   = "Busy.Dialog.Action.Checking.Authorities";
  public static final String BUSY_DIALOG_ACTION_SETTING_AUTHORITIES    = "Busy.Dialog.Action.Setting.Authorities";
  public static final String BUSY_DIALOG_ACTION_LOGIN           = "Busy.Dialog.Action.Login";
  public static final String BUSY_DIALOG_ACTION_EXPORT          = "Busy.Dialog.Action.Export";
  public static final String BUSY_DIALOG_ACTION_IMPORT          = "Busy.Dialog.Action.Import";
  public static final String BUSY_DIALOG_ACTION_SET_AVAILABILITY = "Busy.Dialog.Action.Set.Availability";
  
  
  /**
   * Notification preference keys; the noticeboard ones add a Noticeboard segment after Notify.
   */
  public static final String PREF_PAGE_NOTIFY_FLASH_TAB         = "Preference.Page.Notify.Flash.Tab";
  public static final String PREF_PAGE_NOTIFY_FLASH_TASKBAR     = "Preference.Page.Notify.Flash.Taskbar";
  public static final String PREF_PAGE_NOTIFY_NOTICEBOARD_SHOW_AT_LOGIN     = "Preference.Page.Notify.Noticeboard.Show.At.Login";
  public static final String PREF_PAGE_NOTIFY_NOTICEBOARD_SHOW_NEW_NOTICE   = "Preference.Page.Notify.Noticeboard.Show.New.Notice";
  public static final String PREF_PAGE_NOTIFY_NOTICEBOARD_SHOW_HIDDEN_CHANGED_NOTICE = "Preference.Page.Notify.Noticeboard.Show.Hidden.Changed.Notice";
  public static final String PREF_PAGE_NOTIFY_NOTICEBOARD_FLASH_TAB         = "Preference.Page.Notify.Noticeboard.Flash.Tab";;
  public static final String PREF_PAGE_NOTIFY_NOTICEBOARD_FLASH_TASKBAR     = "Preference.Page.Notify.Noticeboard.Flash.Taskbar";
  /**
   * Icon preference keys for users, groups and queue managers, one key each.
   */
  public static final String PREF_PAGE_MAIN_CHAT_USER_ICONS     = "Preference.Page.Main.Chat.User.Icons";
  public static final String PREF_PAGE_MAIN_CHAT_GROUP_ICONS    = "Preference.Page.Main.Chat.Group.Icons";
  public static final String PREF_PAGE_MAIN_CHAT_QMGR_ICONS    = "Preference.Page.Main.Chat.Qmgr.Icons";
  
  /**
   * Password preference dialog keys, spelled Password.Preference in full in the key value.
   */
  public static final String DIALOG_PASSWORD_PREF_TITLE         = "Dialog.Password.Preference.Title";
  public static final String DIALOG_PASSWORD_PREF_ENABLE        = "Dialog.Password.Preference.Enable";
  public static final String DIALOG_PASSWORD_PREF_MIN_LENGTH    = "Dialog.Password.Preference.Min.Length";
  public static final String DIALOG_PASSWORD_PREF_INFO          = "Dialog.Password.Preference.Info";
  /**
   * Notice dialog keys: add and edit have separate titles, while text and subject labels are
   * shared.
   */
  public static final String DIALOG_ADD_NOTICE_TITLE            = "Dialog.Add.Notice.Title";
  public static final String DIALOG_EDIT_NOTICE_TITLE           = "Dialog.Edit.Notice.Title";
  public static final String DIALOG_SEND_NOTICE_TEXT            = "Dialog.Send.Notice.Text";
  public static final String DIALOG_SEND_NOTICE_SUBJECT         = "Dialog.Send.Notice.Subject";
  
  /**
   * Notice view prompts and menu entries, all under the View.Notice prefix.
   */
  public static final String VIEW_NOTICE_TOGROUP_PROMPT         = "View.Notice.ToGroup.Prompt";
  public static final String VIEW_NOTICE_FROMUSER_PROMPT        = "View.Notice.FromUser.Prompt";
  public static final String VIEW_NOTICE_SUBJECT_PROMPT         = "View.Notice.Subject.Prompt";
  public static final String VIEW_NOTICE_DATEPOSTED_PROMPT      = "View.Notice.DatePosted.Prompt";
  public static final String VIEW_NOTICE_DELETE_MENU            = "View.Notice.Delete.Menu";
  public static final String VIEW_NOTICE_EDIT_MENU              = "View.Notice.Edit.Menu";
  public static final String VIEW_NOTICE_HIDE_MENU              = "View.Notice.Hide.Menu";
  public static final String VIEW_NOTICE_SHOW_ALL_MENU          = "View.Notice.Show.All.Menu";
  /**
   * Colour preference keys for the notice fields; they sit under Preference.Page.Colour.Notice,
   * not with the other colour keys above.
   */
  public static final String PREF_PAGE_COLOUR_NOTICE_SUBJECT          = "Preference.Page.Colour.Notice.Subject";
  public static final String PREF_PAGE_COLOUR_NOTICE_MESSAGE          = "Preference.Page.Colour.Notice.Message";
  public static final String PREF_PAGE_COLOUR_NOTICE_FROMUSER          = "Preference.Page.Colour.Notice.FromUser";
  public static final String PREF_PAGE_COLOUR_NOTICE_TOGROUP          = "Preference.Page.Colour.Notice.ToGroup";

  /**
   * Disable-chat dialog keys.
   */
  public static final String  DIALOG_DISABLE_CHAT_INFO          = "Dialog.Disable.Chat.Info"; 
  public static final String  DIALOG_DISABLE_CHAT_DELETE_OBJECTS  = "Dialog.Disable.Chat.Delete.Objects";
  /**
   * User status dialog keys, all under Dialog.Show.User.Status.
   */
  public static final String DIALOG_SHOW_USER_STATUS_TITLE      = "Dialog.Show.User.Status.Title";
  public static final String DIALOG_SHOW_USER_STATUS_DESC       =  "Dialog.Show.User.Status.Desc";
  public static final String DIALOG_SHOW_USER_STATUS_LOGIN_TIME = "Dialog.Show.User.Status.Login.Time";
  public static final String DIALOG_SHOW_USER_STATUS_LOGIN_DATE  = "Dialog.Show.User.Status.Login.Date";
  public static final String DIALOG_SHOW_USER_STATUS_LOGIN_STATUS  = "Dialog.Show.User.Status.Login.Status";
  public static final String DIALOG_SHOW_USER_STATUS_HEARTBEAT_DATE  = "Dialog.Show.User.Status.Heartbeat.Date";
  public static final String DIALOG_SHOW_USER_STATUS_SYSTEM_ID      = "Dialog.Show.User.Status.SystemId";
  public static final String DIALOG_SHOW_USER_STATUS_LOGGED_IN      = "Dialog.Show.User.Status.Logged.In";
  public static final String DIALOG_SHOW_USER_STATUS_LOGGED_OUT     = "Dialog.Show.User.Status.Logged.Out";
  public static final String DIALOG_SHOW_USER_STATUS_SESSION        = "Dialog.Show.User.Status.Session";
  public static final String DIALOG_SHOW_USER_STATUS_REFRESH        = "Dialog.Show.User.Status.Refresh";
  public static final String DIALOG_SHOW_USER_STATUS_USER_DESC      = "Dialog.Show.User.Status.User.Desc";
  public static final String DIALOG_SHOW_USER_STATUS_USER_DEPT      = "Dialog.Show.User.Status.User.Dept";
  public static final String DIALOG_SHOW_USER_STATUS_AVAILABILITY   = "Dialog.Show.User.Status.Availability";
  public static final String DIALOG_SHOW_USER_STATUS_AVAILABLE      = "Dialog.Show.User.Status.Available";
  public static final String DIALOG_SHOW_USER_STATUS_DO_NOT_DISTURB = "Dialog.Show.User.Status.Do.Not.Disturb";
  
  /**
   * Four loading labels, numbered 1 to 4, each a separate key.
   */
  public static final String TREE_NODE_LOADING_LABEL1           = "Tree.Node.Loading.Label1";
  public static final String TREE_NODE_LOADING_LABEL2           = "Tree.Node.Loading.Label2";
  public static final String TREE_NODE_LOADING_LABEL3           = "Tree.Node.Loading.Label3";
  public static final String TREE_NODE_LOADING_LABEL4           = "Tree.Node.Loading.Label4";
  
  /**
   * The about-menu key, followed by the export dialog keys.
   */
  public static final String MENU_ABOUT_TEXT                    = "Menu.About.Text";
  public static final String DIALOG_EXPORT_GROUPS_USERS_DESC    = "Dialog.Export.Groups.Users.Desc";
  public static final String DIALOG_EXPORT_GROUPS_USERS_TITLE    = "Dialog.Export.Groups.Users.Title";
  public static final String DIALOG_EXPORT_GROUPS_USERS_FILENAME    = "Dialog.Export.Groups.Users.Filename";
  public static final String DIALOG_EXPORT_GROUPS_USERS_BROWSE    = "Dialog.Export.Groups.Users.Browse";
  /**
   * Export error keys: an invalid name, a create failure and a write failure each have their own
   * entry.
   */
  public static final String DIALOG_EXPORT_GROUPS_USERS_ERROR_INVALID_NAME = "Dialog.Export.Groups.Users.Error.Invalid.Name";
  public static final String DIALOG_EXPORT_GROUPS_USERS_ERROR_CREATE = "Dialog.Export.Groups.Users.Error.Create";
  public static final String DIALOG_EXPORT_GROUPS_USERS_ERROR_WRITE = "Dialog.Export.Groups.Users.Error.Write";
  
  /**
   * Import dialog keys; they mirror the export keys but use Read and FileNotFound errors instead
   * of Create and Write.
   */
  public static final String DIALOG_IMPORT_GROUPS_USERS_DESC    = "Dialog.Import.Groups.Users.Desc";
  public static final String DIALOG_IMPORT_GROUPS_USERS_TITLE    = "Dialog.Import.Groups.Users.Title";
  public static final String DIALOG_IMPORT_GROUPS_USERS_FILENAME    = "Dialog.Import.Groups.Users.Filename";
  public static final String DIALOG_IMPORT_GROUPS_USERS_BROWSE    = "Dialog.Import.Groups.Users.Browse";
  public static final String DIALOG_IMPORT_GROUPS_USERS_ERROR_INVALID_NAME = "Dialog.Import.Groups.Users.Error.Invalid.Name";
  public static final String DIALOG_IMPORT_GROUPS_USERS_ERROR_READ = "Dialog.Import.Groups.Users.Error.Read";
  public static final String DIALOG_IMPORT_GROUPS_USERS_ERROR_FILE_NOT_FOUND = "Dialog.Import.Groups.Users.Error.FileNotFound";
  /**
   * This key sits among the import keys but has the Dialog.File prefix, not Dialog.Import.
   */
  public static final String DIALOG_FILE_SELECT_XML_FILES =  "Dialog.File.Select.XML.Files";
  /**
   * Word order differs from the constant names: FILE_FORMAT maps to Error.Invalid.Format and
   * FILE_EMPTY to Error.Empty.File.
   */
  public static final String DIALOG_IMPORT_GROUPS_USERS_ERROR_FILE_FORMAT = "Dialog.Import.Groups.Users.Error.Invalid.Format";
  public static final String DIALOG_IMPORT_GROUPS_USERS_ERROR_FILE_EMPTY = "Dialog.Import.Groups.Users.Error.Empty.File";
  /**
   * INFO_NUMBERS and INFO_NUMBERS_REPLACE are distinct keys; the second has a Replace segment
   * added.
   */
  public static final String DIALOG_IMPORT_GROUPS_USERS_INFO_NUMBERS = "Dialog.Import.Groups.Users.Info.Numbers";
  public static final String DIALOG_IMPORT_GROUPS_USERS_INFO_NUMBERS_REPLACE = "Dialog.Import.Groups.Users.Info.Numbers.Replace";
  /*************************************************************************** 
   * Load the properties file.
   * 
   * @return void
   * @param t Trace to report errors to.
   */
  public static void loadMessages(GssTrace t) 
  {
    // The catch keeps an Exception from escaping the static block that calls this method. If it
    // escaped, initialization would fail with ExceptionInInitializerError and the class would be
    // unusable.
    try
    {
      // The catalogue name is a string literal equal to this class's qualified name, not
      // ChatString.class.getName(), so renaming the class or package does not update it. messages
      // is assigned only after the constructor returns. So if a repeat call to this public method
      // fails, the earlier catalogue stays in place, and on the first call messages stays null.
      messages = new GssExternalMessage(t, "com.melvomex.chat.ui.internal.base.ChatString", 
          ChatString.class.getClassLoader() );
    }
    catch(Exception e)
    {
      // GssTrace.isTracing guards the report. With tracing off the exception is dropped without
      // output, and since the method returns void either way, the caller cannot tell that loading
      // failed.
      if ( GssTrace.isTracing )
        GssTraceException.format(t, "ChatString.loadMessages", "Error loading Chat strings", e);
    }
  }
  
  /*************************************************************************** 
   * Get a message.
   * 
   * @param messageKey The key of the message to get.
   * @return String of message.
   */
  public static String getMessage(String messageKey)
  {               
    // Forwards the key straight to the shared catalogue with no null check; if loading failed,
    // messages is null and this line throws NullPointerException. A first call from another class
    // also runs class initialization, so the static block has tried to load messages before this
    // line runs.
    return messages.getMessage(messageKey);
  }
  
  /*************************************************************************** 
   * Get a message and parameterise it.
   * 
   * @param messageKey The key of the message to get.
   * @param sub Replacement text for parameterised message.
   * @return String of message.
   */
  public static String getMessage(String messageKey, String sub)
  {               
    // Single-substitution form; a String argument resolves to this overload rather than the array
    // one. A bare null literal as the second argument matches both overloads and does not compile
    // without a cast.
    return messages.getMessage(messageKey, sub);
  }


  /*************************************************************************** 
   * Get a message and multiple parameterise it.
   * 
   * @param messageKey The key of the message to get.
   * @param sub Replacement texts for parameterised message.
   * @return String of message.
   */
  public static String getMessage(String messageKey, String sub[])
  {               
    // Multi-substitution form. sub[] is the C-style spelling of String[], so callers pass an
    // array, for example getMessage(key, new String[]{a, b}). Like the other overloads it forwards
    // the arguments unchanged and throws NullPointerException if messages was never loaded.
    return messages.getMessage(messageKey, sub);
  }
  
  // Static initialiser - runs when the class is first initialised.
  static
  {
    // Load the messages using the default trace.
    loadMessages(GssTrace.getDefault());
  }
}
