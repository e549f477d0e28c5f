/*
 * Maps each model class to a JSON file under the user data directory and hands out one DAO per
 * class. getDao builds the DAO on first request, naming the file from the class's @JsonTypeName
 * value or its simple name, then reuses it.
 */
package zaldetra.db;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.HashMap;

import zaldetra.utils.FileManager;

public class JsonDB
{
	public static final String DIR = FileManager.path(FileManager.userDataDir, "data");

	private static final HashMap<Class, Object> DAOS = new HashMap();

	public static String getJsonTypeName(Class<?> targetClass, String defValue)
	{
		JsonTypeName typeName = targetClass.getAnnotation(JsonTypeName.class);
		if(typeName == null)return defValue;

		String value = typeName.value();
		// An annotation with an empty value also falls back, so a class Foo annotated that way
		// still maps to Foo.json.
		return value != null && !value.isEmpty() ? value : defValue;
	}

	public static String getFileName(Class<?> targetClass)
	{
		return getJsonTypeName(targetClass, targetClass.getSimpleName()) + ".json";
	}
	
	public static <V extends JsonModel> JsonDao<V> createDao(Class<V> targetClass, String fileDB)
	{
		return new JsonDao(targetClass, fileDB, JsonMapper.getInstance());
	}

	public static <V extends JsonModel> JsonDao<V> createDao(Class<V> targetClass)
	{
		String fileDB = FileManager.path(JsonDB.DIR, getFileName(targetClass));
		return createDao(targetClass, fileDB);
	}

	/**
	 * Repeated calls with one class return the same DAO, so every caller shares its cached list.
	 */
	public static <V extends JsonModel> JsonDao<V> getDao(Class<V> targetClass)
	{
		JsonDao<V> dao = (JsonDao) DAOS.get(targetClass);
		if(dao == null)
		{
			dao = createDao(targetClass);
			DAOS.put(targetClass, dao);
		}

		return dao;
	}

	
}
