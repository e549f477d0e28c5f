/*
 * Wraps a Jackson ObjectMapper with helpers that read JSON from strings, parsers and files into
 * trees, typed objects, lists and maps, and write objects to files or strings. The no-argument
 * constructor, which getInstance also uses, builds a mapper that skips unknown properties and
 * turns off all automatic member detection. The other constructor keeps the settings of the mapper
 * it is given.
 */
package zaldetra.db;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class JsonMapper
{
	/**
	 * Created by getInstance on its first call and reused after that; instances made with new are
	 * separate from it.
	 */
	private static JsonMapper instance;
	public final ObjectMapper mapper;

	public JsonMapper(ObjectMapper mapper)
	{
		this.mapper = mapper;
	}

	public JsonMapper()
	{
		this.mapper = new ObjectMapper();
		// JSON properties with no matching member are skipped instead of raising an error.
		this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		/* config  this.mapper*/
		this.mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.NONE);
		// With FIELD, SETTER, GETTER, IS_GETTER and CREATOR all set to NONE, nothing is picked up
		// by name or access modifier, so a class must annotate the members it wants mapped.
		this.mapper.setVisibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.NONE);
		this.mapper.setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE);
		this.mapper.setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);
		this.mapper.setVisibility(PropertyAccessor.CREATOR, JsonAutoDetect.Visibility.NONE);
	}

	public static JsonMapper getInstance()
	{
		if(instance == null) instance = new JsonMapper();
		return instance;
	}


	public JsonNode parseJson(String json)
	throws Exception
	{
		return mapper.readTree(json);
	}
	
	public <V> V deserialize(JsonParser jsonParser, TypeReference<V> targetType)
	throws IOException
	{
		return mapper.readValue(jsonParser, targetType);
	}

	public <V> V readObject(String jsonString, Class<V> targetClass)
	throws Exception
	{
		return mapper.readValue(jsonString, targetClass);
	}
	
	public <V> V readObject(File jsonFile, Class<V> targetClass)
	throws Exception
	{
		// A missing file gives null instead of an exception, but an existing file that cannot be
		// read or parsed still throws.
		return jsonFile.exists() ? mapper.readValue(jsonFile, targetClass) : null;
	}

	public <V> V readObject(File jsonFile, TypeReference<V> targetType)
	throws Exception
	{
		return jsonFile.exists() ? mapper.readValue(jsonFile, targetType) : null;
	}


	public <V> List<V> readList(File jsonFile, Class<V> targetClass)
	throws Exception
	{
		TypeFactory typeFactory = mapper.getTypeFactory();
		// Builds the type List<targetClass> at runtime so each element is bound to targetClass
		// instead of a generic map. The file is read with no existence check.
		CollectionType collectionType = typeFactory.constructCollectionType(List.class, targetClass);

		return mapper.readValue(jsonFile, collectionType);
	}

	private void writeObject(Object obj, OutputStream dest)
	throws Exception
	{
		mapper.writeValue(dest, obj);
	}

	public void writeObject(Object obj, File dest)
	throws Exception
	{
		// Try-with-resources closes the stream even when serialization fails. Opening the stream
		// creates dest or truncates it.
		try(FileOutputStream out = new FileOutputStream(dest))
		{
			writeObject(obj, out);
		}
	}

	public String toString(Object fromObject)
	{
		try
		{
			return mapper.writeValueAsString(fromObject);
		}
		catch(JsonProcessingException e)
		{
			// The exception is rethrown unchecked so callers need no throws clause. stringify
			// gives the same output but lets the checked exception through.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public String stringify(Object fromObject)
	throws IOException
	{
		return mapper.writeValueAsString(fromObject);
	}

	public Map<String, Object> objectToMap(Object fromObject)
	{
		// The conversion runs in memory and uses the mapper's visibility settings, so only members
		// that take part in mapping become keys.
		return mapper.convertValue(fromObject, new TypeReference<Map<String, Object>>(){});
	}
	
	public Map<String, Object> jsonToMap(String json)
	throws IOException
	{
		return mapper.readValue(json, new TypeReference<Map<String, Object>>(){});
	}
}
