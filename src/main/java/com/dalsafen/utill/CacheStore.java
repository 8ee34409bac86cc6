/*
 * Serializes whole objects with Java object streams into the app's private files, and callers cast
 * what readObject returns. The argument order differs: readObject(name, context) but
 * writeObject(context, name, object).
 */
package com.dalsafen.utill;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a Serializable object in an app-private file named by the cache name.
 */
public class CacheStore
{

	public static Object readObject(String name, Context context) throws IOException, ClassNotFoundException
	{
		// Throws FileNotFoundException, an IOException, when nothing has yet been written under
		// that name.
		ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
		try
		{
			return in.readObject();
		}
		finally
		{
			in.close();
		}
	}

	public static void writeObject(Context context, String name, Object object) throws IOException
	{
		ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
		try
		{
			out.writeObject(object);
		}
		finally
		{
			out.close();
		}
	}
}
