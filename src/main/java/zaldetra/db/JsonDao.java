/*
 * Keeps a list of JSON records in one file, loading it lazily into memory and rewriting the whole
 * file on each change. Reads go through readObjects, which parses the file once and serves the
 * cached list until writeObjects marks it stale. Each mutating method edits that cached list in
 * place and then writes it out.
 */
package zaldetra.db;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import zaldetra.utils.FileManager;

public class JsonDao<T extends JsonModel>
{
	private final Class<T> targetClass;
	private final String fileDB;
	private final JsonMapper mapper;

	private File fileCache;
	private List<T> objectsCache;
	/**
	 * False until the first read and again after each write, so the next read reparses the file
	 * instead of reusing the edited list.
	 */
	private boolean isCacheValid = false;

	public JsonDao(Class<T> targetClass, String fileDB, JsonMapper mapper)
	{
		this.targetClass = targetClass;
		this.fileDB = fileDB;
		this.mapper = mapper;
	}

	private File getFile()
	{
		if(fileCache == null) fileCache = FileManager.file(fileDB);
		return fileCache;
	}

	private synchronized List<T> readObjects()
	throws Exception
	{
		if(!isCacheValid)
		{
			File file = getFile();
			if(file.exists())
			{
				objectsCache = mapper.readList(file, targetClass);
			}
			else
			{
				// A missing file reads as an empty list rather than failing.
				objectsCache = new ArrayList();
			}

			isCacheValid = true;
		}

		return objectsCache;
	}

	public synchronized void writeObjects(List<T> list)
	throws Exception
	{
		mapper.writeObject(list, getFile());
		isCacheValid = false;
	}

	public List<T> all()
	throws Exception
	{
		/* return copy */
		return new ArrayList(readObjects());
	}

	public int count()
	throws Exception
	{
		return readObjects().size();
	}

	private int indexOf(String uuid)
	throws Exception
	{
		List<T> list = readObjects();
		for(int i=0; i<list.size(); i++)
		{
			if (Objects.equals(list.get(i).uuid, uuid)) return i;
		}
		return -1;
	}

	public T find(String uuid)
	throws Exception
	{
		return readObjects().stream().filter((obj) -> Objects.equals(obj.uuid, uuid)).findFirst().orElse(null);
	}

	public T find(Predicate<T> predicate)
	throws Exception
	{
		return readObjects().stream().filter(predicate).findFirst().orElse(null);
	}

	public T firstOr(T defaultVal)
	throws Exception
	{
		List<T> list = readObjects();

		return list.isEmpty() ? defaultVal : list.get(0);
	}

	public T first()
	throws Exception
	{
		return firstOr(null);
	}

	public void save(T model)
	throws Exception
	{
		List<T> list = readObjects();
		// indexOf reads through the same cache and sees this same list, so the index it finds is
		// valid for set.
		int index = indexOf(model.uuid);

		if(index == -1)
		{
			list.add(model);
		}
		else
		{
			list.set(index, model);
		}

		writeObjects(list);
	}

	public void save(Iterable<T> model)
	throws Exception
	{
		for(T t: model)save(t);
	}

	public boolean delete(String uuid)
	throws Exception
	{
		List<T> list = readObjects();
		int index = indexOf(uuid);
		if(index != -1)
		{
			list.remove(index);
			writeObjects(list);
			return true;
		}
		return false;
	}

	public boolean delete(T model)
	throws Exception
	{
		return delete(model.uuid);
	}

	public boolean deleteAll()
	throws Exception
	{
		File file = getFile();
		if(file.exists() && !readObjects().isEmpty())
		{
			objectsCache.clear();
			// objectsCache is the list readObjects just returned, so clearing it and writing it
			// stores an empty array. The method returns false when the file is missing or already
			// empty.
			writeObjects(objectsCache);
			return true;
		}
		return false;
	}
}
