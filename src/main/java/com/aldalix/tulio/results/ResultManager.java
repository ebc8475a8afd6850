/*
 * Stores objects of classes annotated with ResultObject as documents in one Elasticsearch index
 * and reads them back by reflection. init drops and recreates the index, and createMapping then
 * puts a type mapping built from the ResultIdentifier and ResultField annotations on the class's
 * public fields. persist writes those fields as strings into a new document, and selectAll
 * searches the class's type and rebuilds instances through mapping. These methods share the client
 * field and the ResultIndex name, so init must run before the mapping or any document is sent.
 */
package com.aldalix.tulio.results;

import com.aldalix.tulio.ElasticClient;
import com.aldalix.tulio.ElasticQueries;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.Client;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentFactory;
import org.elasticsearch.search.SearchHit;

public class ResultManager {
    
    
    /**
     * Index name shared by every request; a change takes effect on the next call that uses it.
     */
    public String ResultIndex = "resultindex";
    /**
     * init and persist always replace this from ElasticClient.getInstance, while createMapping and
     * selectAll fill it only when it is null.
     */
    public Client client;
    
    
   public void init(){
        
        client = ElasticClient.getInstance();
        try{
            // Deleting first lets createIndex succeed when the index is left over from an earlier
            // run. Any failure here, such as the index not existing yet, is ignored, and every
            // stored result is lost.
            ElasticQueries.deleteIndex(client, ResultIndex);
        }catch(Exception e){
            
        }
        // The new index has no mapping until createMapping is called.
        ElasticQueries.createIndex(client, ResultIndex);
      
      
    }
    
   //Metodo para crear el mapping de la clase
    public void createMapping(Object ResObject){
        
       
         // Fetches the client when init was never called; a client handed in is kept.
         if (client == null) {
             client = ElasticClient.getInstance();
         }
         createDocumentMapping(client,ResObject);
        
    }
    
    
     /**
      * Builds one JSON document from the object's annotated public fields and sends it at once;
      * fields with neither annotation are skipped.
      */
     public void persist(Object Res) {

        Class c = Res.getClass();
        client = ElasticClient.getInstance();
        // The class must carry ResultObject, because its DocumentName is the document type passed
        // to addDocument below.
        ResultObject ResO = (ResultObject) c.getAnnotation(ResultObject.class);

        try {
            XContentBuilder contentBuilder = XContentFactory.jsonBuilder()
                    .startObject()
                    .prettyPrint();
            if (c.isAnnotationPresent(ResultObject.class)) {
                // getFields returns only public fields, inherited ones included, so private fields
                // are never stored.
                for (Field f : c.getFields()) {
                    // A null value is left out of the document; selectAll gives it back as null.
                    if (f.get(Res) == null) {
                        continue;
                    }
                    if (f.isAnnotationPresent(ResultField.class)) {
                        ResultField fa = f.getAnnotation(ResultField.class);
                        // Both branches write the value's toString, so conditional and
                        // unconditional fields are stored the same way.
                        if (fa.isConditional()) {
                            contentBuilder.field(f.getName(), f.get(Res).toString());
                        } else {
                            contentBuilder.field(f.getName(), f.get(Res).toString());
                        }
                            
                    }
                    if (f.isAnnotationPresent(ResultIdentifier.class)) {
  
                        // Identifier values are stored as strings too; for example, a Long 15 goes
                        // in as "15".
                        contentBuilder.field(f.getName(), f.get(Res).toString());
                            
                    }

                }

            }

            contentBuilder.close();
            ElasticQueries.addDocument(client, ResultIndex, ResO.DocumentName(), contentBuilder);

        } catch (IOException ex) {
            // Each failure is logged and swallowed, so the caller cannot tell whether the document
            // was stored.
            Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
     
      public Object[] selectAll(String ClassName) {

        // Returns every document of the class's type as a new instance, or null if the class
        // cannot be loaded. An entry is null where its mapping failed. Fetches the client when init
        // was never called; a client handed in is kept.
        if (client == null) {
            client = ElasticClient.getInstance();
        }
        try {
            // ClassName must be a fully qualified name that Class.forName can load, and the class
            // must carry ResultObject to supply the type name.
            Class<?> c = Class.forName(ClassName);
            ResultObject ResO = c.getAnnotation(ResultObject.class);
            String query = "{"
                    + "  \"query\": { \"match_all\": {} }"
                    + "}";

            SearchRequestBuilder sRequestBuilder = client.prepareSearch(query);
            // The search is restricted to this index and, on the next line, to the class's type,
            // so documents of other types are not returned.
            sRequestBuilder.setIndices(ResultIndex);
            sRequestBuilder.setTypes(ResO.DocumentName());
            // A single request returns at most 1000000 hits.
            sRequestBuilder.setSize(1000000);

            SearchResponse response = sRequestBuilder.execute().actionGet();

            List<Object> listaRes = new ArrayList<Object>();
            for (SearchHit se : response.getHits().getHits()) {

                // Each hit's source is a map from field name to value, and it is turned into a new
                // instance of the named class.
                listaRes.add(mapping(se.getSource(), ClassName));

            }

            return listaRes.toArray(new Object[listaRes.size()]);

        } catch (ClassNotFoundException ex) {
            Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;

    }
      
       //Metodo para mapear de Map <String,Object> a Object creando una instancia en concreto
    public Object mapping(Map<String, Object> mapa, String ClassName) throws ClassNotFoundException {

        try {
            Class<?> c = Class.forName(ClassName);
            // The class needs a no-argument constructor the caller can reach; otherwise the
            // exception is logged and null is returned.
            Object go = c.newInstance();

            for (Map.Entry<String, Object> entry : mapa.entrySet()) {
                String fieldName = entry.getKey();
                // Every value is turned into a string, matching how persist stores it; for the
                // source {"score":"0.8"}, the instance's public field score is set to "0.8".
                String val = entry.getValue().toString();

                // Each key must name a public field that can hold a String; otherwise the
                // exception is logged and null is returned in place of the partly filled instance.
                Field f = c.getField(fieldName);
                f.set(go, val);

            }

            return go;

        } catch (NoSuchFieldException ex) {
            Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;

    }
       
         //Metodo para crear el mapping de la clase
    public void createDocumentMapping(Client client, Object res) {

        // The mapping is built from the object's class alone; the object's field values are not
        // read.
        Class c = res.getClass();
        ResultObject ResO = (ResultObject) c.getAnnotation(ResultObject.class);

        try {
            // A field named score with ElasticType string and IndexType not_analyzed yields the
            // entry "score":{"type":"string","index":"not_analyzed"} inside properties.
            XContentBuilder mapping = XContentFactory.jsonBuilder()
                    .startObject()
                    .startObject(ResO.DocumentName())
                    .startObject("properties");
            for (Field f : c.getFields()) {

                if (f.isAnnotationPresent(ResultIdentifier.class)) {
                    ResultIdentifier id = f.getAnnotation(ResultIdentifier.class);

                    mapping = mapping
                            .startObject(f.getName())
                            .field("type", id.ElasticType())
                            .field("index", id.IndexType())
                            .endObject();
                }
                if (f.isAnnotationPresent(ResultField.class)) {
                    ResultField field = f.getAnnotation(ResultField.class);

                    mapping = mapping
                            .startObject(f.getName())
                            .field("type", field.ElasticType())
                            .field("index", field.IndexType())
                            .endObject();
                }

            }

            // Closes the properties object and the type object before the JSON is printed and
            // sent.
            mapping = mapping
                    .endObject()
                    .endObject();

            System.out.println(mapping.string());
            // This blocks until the put-mapping response arrives, and ResultIndex must already
            // exist.
            client.admin().indices()
                    .preparePutMapping(ResultIndex)
                    .setType(ResO.DocumentName())
                    .setSource(mapping)
                    .execute().actionGet();

        } catch (IOException e) {
            // An IOException from building the JSON is printed and not rethrown, so createMapping
            // still returns normally.
            e.printStackTrace();
        }
    }
    
      /**
       * Does nothing, because persist already sends each document and waits for it.
       */
      public void commit(){
        
    }
      
      /**
       * Does nothing; the shared client is left open.
       */
      public void close(){
        
    }
}
