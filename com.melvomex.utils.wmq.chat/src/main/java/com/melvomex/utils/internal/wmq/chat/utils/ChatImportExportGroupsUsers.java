package com.melvomex.utils.internal.wmq.chat.utils;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;
import com.melvomex.utils.internal.wmq.chat.admin.ChatGroup;
import com.melvomex.utils.internal.wmq.chat.admin.ChatUser;
import com.melvomex.utils.internal.wmq.chat.base.ChatCommon;
import com.melvomex.utils.internal.wmq.chat.manager.ChatAdminManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

/**
 * A class to import and export chat users and groups.
 * <p>
 * Uses an Eclipse Memento which writes a simple XML format.
 */
public class ChatImportExportGroupsUsers {

public static final String COPYRIGHT_NOTICE = "(c) Example Vendor 2010, 2013";

/** The XML config files root version key */
private static final String KEY_ROOT_VERSION = "Version"; //$NON-NLS-1$
/** The XML config files root version */
private static final String FILE_VERSION_NUMBER = "1.0.0"; //$NON-NLS-1$
/** The XML config files root name key */
private static final String KEY_ROOT_NAME  = "GSSChatImportExport"; //$NON-NLS-1$

/** The XML config files user root */
private static final String KEY_USER  = "chatuser"; //$NON-NLS-1$
/** The XML config files user name */
private static final String KEY_USER_NAME  = "name"; //$NON-NLS-1$
/** The XML config files user description */
private static final String KEY_USER_DESC  = "description"; //$NON-NLS-1$
/** The XML config files user password */
private static final String KEY_USER_PW  = "password"; //$NON-NLS-1$
/** The XML config files user department */
private static final String KEY_USER_DEPT   = "department"; //$NON-NLS-1$
/** The XML config files user nick name */
private static final String KEY_USER_NICKNAME   = "nickname"; //$NON-NLS-1$
/** The XML config files user version */
private static final String KEY_USER_VERSION   = "version"; //$NON-NLS-1$
/** The XML config files user identifier */
private static final String KEY_USER_IDENTIFIER  = "identifier"; //$NON-NLS-1$

/** The XML config files group root */
private static final String KEY_GROUP  = "chatgroup"; //$NON-NLS-1$
/** The XML config files group name */
private static final String KEY_GROUP_NAME  = "name"; //$NON-NLS-1$
/** The XML config files group description */
private static final String KEY_GROUP_DESC  = "description"; //$NON-NLS-1$
/** The XML config files group version */
private static final String KEY_GROUP_VERSION   = "version"; //$NON-NLS-1$
/** The XML config files group identifier */
private static final String KEY_GROUP_IDENTIFIER  = "identifier"; //$NON-NLS-1$
/** The XML config files group user */
private static final String KEY_GROUP_USERS  = "users"; //$NON-NLS-1$

/** The file to import groups and users from, or export groups and users to */
private File              xmlFile          = null;
/** The root XML memento object */
private XMLMemento        rootXML          = null;
/** The output stream writer to write to the file */
private OutputStreamWriter writer          = null;
/** The input stream reader to read from the file */
private InputStreamReader  reader          = null;

/** The list of groups read from the import file. */
private Hashtable<ChatGroup,String> chatGroups = new Hashtable<ChatGroup,String>();
/** The list of users read from the import file. */
private ArrayList<ChatUser> chatUusers = new ArrayList<ChatUser>();

private int rc = 0;

/**
 * Construct a ChatImportExportGroupsUsers object.
 * 
 * @param t trace.
 * @param admin the chat admin manager supplying the users and groups to export.
 * @param file the name of the file to import from or export to.
 * @param export <code>True</code> if exporting else importing.
 * @param type 0 for users, 1 for groups, any other value for both.
 */
public ChatImportExportGroupsUsers(GssTrace t, ChatAdminManager admin, String file, boolean export, int type)
	{
	t.in(1, "ChatImportExportGroupsUsers.ChatImportExportGroupsUsers"); //$NON-NLS-1$
	if (GssTrace.isTracing)
		t.info(1, "ChatImportExportGroupsUsers.ChatImportExportGroupsUsers", 300, //$NON-NLS-1$
				"Using file name " + file); //$NON-NLS-1$

	xmlFile = new File(file);

	if(export)
		{
		switch(type)
			{
			case ChatCommon.TYPE_USERS:
				writeHeader(t);
				rc = exportUsers(t, admin.getUsers());
				if(rc == 0)
					rc = writeTrailer(t);
				break;
			case ChatCommon.TYPE_GROUPS:
				writeHeader(t);
				rc = exportGroups(t, admin.getGroups());
				if(rc == 0)
					rc = writeTrailer(t);
				break;
			default:
				writeHeader(t);
				rc = exportUsers(t, admin.getUsers());
				if(rc == 0)
					{
					rc = exportGroups(t, admin.getGroups());
					if(rc == 0)
						rc = writeTrailer(t);
					}
			}
		
		if (GssTrace.isTracing)
			t.info(1, "ChatImportExportGroupsUsers.ChatImportExportGroupsUsers", 300, //$NON-NLS-1$
					"Export rc = " + rc); //$NON-NLS-1$
		}
	else
		{
		switch(type)
			{
			case ChatCommon.TYPE_USERS:
				rc = readHeader(t);
				if(rc == 0)
					{
					rc = importUsers(t);
					if(rc == 0)
						rc = closeFile(t);
					}
				break;
			case ChatCommon.TYPE_GROUPS:
				rc = readHeader(t);
				if(rc == 0)
					{
					rc = importGroups(t);
					if(rc == 0)
						rc = closeFile(t);
					}
				break;
			default:
				rc = readHeader(t);
				if(rc == 0)
					{
					rc = importUsers(t);
					if(rc == 0)
						{
						rc = importGroups(t);
						if(rc == 0)
							rc = closeFile(t);
						}
					}
			}

		// Close the input stream if the import did not complete, keeping the import's rc
		if (rc != 0 && reader != null)
			{
			int importRc = rc;
			closeFile(t);
			rc = importRc;
			}

		if (GssTrace.isTracing)
			t.info(1, "ChatImportExportGroupsUsers.ChatImportExportGroupsUsers", 300, //$NON-NLS-1$
					"Import rc = " + rc); //$NON-NLS-1$
		}
	
	t.out(1, "ChatImportExportGroupsUsers.ChatImportExportGroupsUsers"); //$NON-NLS-1$
	}

/**
 * Import the chat groups from the specified file.
 * 
 * @param t global trace object
 * @return  The reason code, &lt;code&gt;MQRC_NONE &lt;/code&gt; if the commands were issued successfully.
 */
private int importGroups(GssTrace t)
	{
	t.in(1, "ChatImportExportGroupsUsers.importGroups"); //$NON-NLS-1$
	try
		{
		// Get a list of the groups
		IMemento groups[] = rootXML.getChildren(KEY_GROUP);
		
		// for each of the groups
		for (int i = 0; i < groups.length; i++)
			{
			// Read all the details of the chat group
			String name  = groups[i].getString(KEY_GROUP_NAME);
			String desc  = groups[i].getString(KEY_GROUP_DESC);
			String ver   = groups[i].getString(KEY_GROUP_VERSION);
			String id    = groups[i].getString(KEY_GROUP_IDENTIFIER);
			String users = groups[i].getString(KEY_GROUP_USERS);

			// If all the mandatory data was read successfully add them to the list of
			// groups to be imported
			if (name != null && desc != null && ver != null && id != null && users != null)
				{
				ChatGroup group = new ChatGroup(t, name, desc, ver, new Long(id).longValue());
				chatGroups.put(group, users);
				}
			else
				if (GssTrace.isTracing)
					{
					t.info(1, "ChatImportExportGroupsUsers.importGroups", 900, "Error loading group details "); //$NON-NLS-1$ //$NON-NLS-2$
					t.info(1, "ChatImportExportGroupsUsers.importGroups", 900, "name='" + name + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					t.info(1, "ChatImportExportGroupsUsers.importGroups", 900, "desc='" + desc + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					t.info(1, "ChatImportExportGroupsUsers.importGroups", 900, "ver='" + ver + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					t.info(1, "ChatImportExportGroupsUsers.importGroups", 900, "id='" + id + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					t.info(1, "ChatImportExportGroupsUsers.importGroups", 900, "users='" + users + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
			}
		}
	catch (Exception e)
		{
		// Import error
		rc = 10004;
		GssTraceException.format(t, "ChatImportExportGroupsUsers.importGroups", "Error importing groups from " + xmlFile.getAbsolutePath(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	t.out(1, "ChatImportExportGroupsUsers.importGroups"); //$NON-NLS-1$
	return rc;
	}

/**
 * Import the chat users from the specified file.
 * 
 * @param t global trace object
 * @return  The reason code, &lt;code&gt;MQRC_NONE &lt;/code&gt; if the commands were issued successfully.
 */
private int importUsers(GssTrace t)
	{
	t.in(1, "ChatImportExportGroupsUsers.importUsers"); //$NON-NLS-1$
	try
		{
		// Get a list of the users
		IMemento users[] = rootXML.getChildren(KEY_USER);
		
	    // for each of the users
		for (int i = 0; i < users.length; i++)
			{
			// Read all the details of the chat users
			String name = users[i].getString(KEY_USER_NAME);
			String desc = users[i].getString(KEY_USER_DESC);
			String ver  = users[i].getString(KEY_USER_VERSION);
			String id   = users[i].getString(KEY_USER_IDENTIFIER);
			String dept = users[i].getString(KEY_USER_DEPT);
			String pw   = users[i].getString(KEY_USER_PW);
			String nick = users[i].getString(KEY_USER_NICKNAME);

			// If all the mandatory data was read successfully add them to the list of
			// users to be imported
			if (name != null && desc != null && dept != null && ver != null && id != null && pw != null && nick != null)
				{
				ChatUser user = new ChatUser(t, name, pw, desc, dept, Long.parseLong(id), nick, true, "All"); //$NON-NLS-1$
				chatUusers.add(user);
				}
			else
				if (GssTrace.isTracing)
					{
					t.info(1, "ChatImportExportGroupsUsers.importUsers", 900, "Error loading user details "); //$NON-NLS-1$ //$NON-NLS-2$
					t.info(1, "ChatImportExportGroupsUsers.importUsers", 900, "name='" + name + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					t.info(1, "ChatImportExportGroupsUsers.importUsers", 900, "desc='" + desc + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					t.info(1, "ChatImportExportGroupsUsers.importUsers", 900, "dept='" + dept + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					t.info(1, "ChatImportExportGroupsUsers.importUsers", 900, "ver='" + ver + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					t.info(1, "ChatImportExportGroupsUsers.importUsers", 900, "id='" + id + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					// Never trace the password itself
					t.info(1, "ChatImportExportGroupsUsers.importUsers", 900, "pw='" + (pw == null ? null : "****") + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					t.info(1, "ChatImportExportGroupsUsers.importUsers", 900, "nickname='" + nick + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
			}
		}
	catch (Exception e)
		{
		// Import error
		rc = 10004;
		GssTraceException.format(t, "ChatImportExportGroupsUsers.importUsers", "Error importing users from " + xmlFile.getAbsolutePath(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	t.out(1, "ChatImportExportGroupsUsers.importUsers"); //$NON-NLS-1$
	return rc;
	}

/**
 * Export the chat groups to the specified file.
 * 
 * @param t global trace object
 * @param groups the groups to be exported.
 * @return The reason code, &lt;code&gt;MQRC_NONE&lt;/code&gt; if the commands were issued successfully.
 */
private int exportGroups(GssTrace t, ArrayList<ChatGroup> groups)
	{
	t.in(1, "ChatImportExportGroupsUsers.exportGroups"); //$NON-NLS-1$
	try
		{// Write out each of the groups
		for (int i = 0; i < groups.size(); i++)
			{// Get the group
			ChatGroup group = groups.get(i);
			
			// Do not export the "Me" and "Default" groups
			if (!group.isMeGroup() && !group.isDefaultGroup())
				{ //create the group element
				IMemento write = rootXML.createChild(KEY_GROUP);
				write.putString(KEY_GROUP_NAME,        group.getName());
				write.putString(KEY_GROUP_DESC,        group.getDescription());
				write.putString(KEY_GROUP_VERSION,     group.getVersion());
				write.putString(KEY_GROUP_IDENTIFIER,  String.valueOf(group.getIdentifier()));
				write.putString(KEY_GROUP_USERS,       group.getUsersAsString());
				}
			}
		}
	catch (Exception e)
		{
		// Export error
		rc = 10007;
		GssTraceException.format(t, "ChatImportExportGroupsUsers.exportGroups", "Error exporting groups to " + xmlFile.getAbsolutePath(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	t.out(1, "ChatImportExportGroupsUsers.exportGroups"); //$NON-NLS-1$
	return rc;
	}

/**
 * Export the chat users to the specified file.
 * 
 * @param t global trace object
 * @param users the users to be exported.
 * @return  The reason code, &lt;code&gt;MQRC_NONE &lt;/code&gt; if the commands were issued successfully.
 */
private int exportUsers(GssTrace t, ArrayList<ChatUser> users)
	{
	t.in(1, "ChatImportExportGroupsUsers.exportUsers"); //$NON-NLS-1$
	try
		{ /* Write out each of the users */
		for (int i = 0; i < users.size(); i++)
			{ /* Get the user */
			ChatUser user = users.get(i);
			
			// Do not export the Chat administrator or unregistered users
			if (!user.isChatAdmin() && user.isRegistered())
				{ /* Write out the user details to the XML file */
				IMemento write = rootXML.createChild(KEY_USER);
				write.putString(KEY_USER_NAME,       user.getName());
				write.putString(KEY_USER_DESC,       user.getDescription());
				write.putString(KEY_USER_VERSION,    user.getVersion());
				write.putString(KEY_USER_IDENTIFIER, String.valueOf(user.getIdentifier()));
				write.putString(KEY_USER_DEPT,       user.getDepartmentName());
				write.putString(KEY_USER_PW,         user.getPassword());
				write.putString(KEY_USER_NICKNAME,   user.getNickname());
				}
			}
		}
	catch (Exception e)
		{
		// Export error
		rc = 10007;
		GssTraceException.format(t, "ChatImportExportGroupsUsers.exportUsers", "Error exporting users to " + xmlFile.getAbsolutePath(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	t.out(1, "ChatImportExportGroupsUsers.exportUsers"); //$NON-NLS-1$
	return rc;
	}

/**
 * Read the header from the XML file.
 * 
 * @param t global trace.
 * @return The reason code, &lt;code&gt;MQRC_ NONE&lt;/code&gt; if the commands were issued successfully.
 */
private int readHeader(GssTrace t)
	{
	t.in(1, "ChatImportExportGroupsUsers.readHeader"); //$NON-NLS-1$
	try
		{// Read from the the file
		FileInputStream inputStream = new FileInputStream(xmlFile);
		reader = new InputStreamReader(inputStream);
		rootXML = XMLMemento.createReadRoot(reader);
		String fileVersion = rootXML.getString(KEY_ROOT_VERSION);

		// If the file version is not the expected version
		if (fileVersion == null || fileVersion.compareTo(FILE_VERSION_NUMBER) != 0)
			rc = 10005;
		}
	catch (FileNotFoundException e)
		{ // File not found.
		rc = 10006;
		GssTraceException.format(t, "ChatImportExportGroupsUsers.readHeader", "FileNotFoundException reading file " + xmlFile.getAbsolutePath(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	catch (Exception e)
		{
		// Import error
		rc = 10004;
		GssTraceException.format(t, "ChatImportExportGroupsUsers.readHeader", "Error reading file " + xmlFile.getAbsolutePath(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	t.out(1, "ChatImportExportGroupsUsers.readHeader"); //$NON-NLS-1$
	return rc;
	}

/**
 * Write the trailer to the XML file.
 * 
 * @param t global trace.
 * @return The reason code, &lt;code&gt;MQRC_ NONE&lt;/code&gt; if the commands were issued successfully.
 */
private int writeTrailer(GssTrace t)
	{
	t.in(1, "ChatImportExportGroupsUsers.writeTrailer"); //$NON-NLS-1$
	try
		{
		FileOutputStream outputStream = new FileOutputStream(xmlFile);
		writer = new OutputStreamWriter(outputStream);
		rootXML.save(writer);
		writer.close();
		}
	catch (Exception e)
		{
		// Export error
		rc = 10007;
		GssTraceException.format(t, "ChatImportExportGroupsUsers.writeTrailer", "Error writing to " + xmlFile.getAbsolutePath(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	finally
		{
		if (writer != null)
			{
			try
				{
				writer.close();
				}
			catch (Exception e)
				{
				// Any write error has already been reported
				}
			}
		}
	t.out(1, "ChatImportExportGroupsUsers.writeTrailer"); //$NON-NLS-1$
	return rc;
	}

/** 
 * Close the input stream file.
 * 
 * @param t global trace.
 * @return The reason code, &lt;code&gt;MQRC_ NONE&lt;/code&gt; if the commands were issued successfully.
 */
private int closeFile(GssTrace t)
	{
	t.in(1, "ChatImportExportGroupsUsers.closeFile"); //$NON-NLS-1$
	try
		{ /* Try to close the input stream */
		reader.close();
		}
	catch (Exception e)
		{ /* Unable to close the input stream */
		rc = 10004;
		GssTraceException.format(t, "ChatImportExportGroupsUsers.closeFile", "Error closing file " + xmlFile.getAbsolutePath(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	t.out(1, "ChatImportExportGroupsUsers.closeFile"); //$NON-NLS-1$
	return rc;
	}

/**
 * Write the header to the XML file.
 * 
 * @param t global trace.
 */
private void writeHeader(GssTrace t)
	{
	t.in(1, "ChatImportExportGroupsUsers.writeHeader"); //$NON-NLS-1$
	rootXML = XMLMemento.createWriteRoot(KEY_ROOT_NAME);
	rootXML.putString(KEY_ROOT_VERSION, FILE_VERSION_NUMBER);
	t.out(1, "ChatImportExportGroupsUsers.writeHeader"); //$NON-NLS-1$
	}
	
/**
 * Get the list of groups.
 * 
 * @return The list of groups populated by {@link #ChatImportExportGroupsUsers(GssTrace, ChatAdminManager, String, boolean, int)}.
 */
public Hashtable<ChatGroup, String> getChatGroups()
	{
	return chatGroups;
	}

/**
 * Get the list of users.
 * 
 * @return The list of users populated by {@link #ChatImportExportGroupsUsers(GssTrace, ChatAdminManager, String, boolean, int)}.
 */
public ArrayList<ChatUser> getChatUsers()
	{
	return chatUusers;
	}
	
/**
 * Get the reason code.
 * 
 * @return The reason code, &lt;code&gt;MQRC_ NONE&lt;/code&gt; if the commands were issued successfully.
 */
public int getRc()
	{ return rc; }
}
