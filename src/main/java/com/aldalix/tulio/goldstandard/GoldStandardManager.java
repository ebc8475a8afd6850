/*
 * Stores objects of annotated classes as documents in one Elasticsearch index and reads them back
 * by reflection. init recreates the index, and createDocumentMapping puts a type mapping built
 * from the class's GoldObject name and the GoldIdentifier and GoldField annotations on its public
 * fields. persist writes those fields as strings into a new document, and selectAll searches that
 * type and rebuilds instances through mapping. All of these methods share the client field and the
 * GoldStandardIndex name, and the index must exist before a mapping or document is sent to it.
 */
package com.aldalix.tulio.goldstandard;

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

public class GoldStandardManager {

    /**
     * Index name shared by every request; a change takes effect on the next call that uses it.
     */
    public String GoldStandardIndex = "goldindex";
    /**
     * init and persist always replace this from ElasticClient.getInstance, while the other entry
     * points fill it only when it is null.
     */
    public Client client;

    public void init(Object GoldObject) {

        client = ElasticClient.getInstance();
        try {
            // Deleting first lets createIndex succeed when the index is left over from an earlier
            // run. Any failure here, such as the index not existing yet, is ignored, and every
            // stored document is lost.
            ElasticQueries.deleteIndex(client, GoldStandardIndex);
        } catch (Exception e) {

        }
        ElasticQueries.createIndex(client, GoldStandardIndex);

        // The mapping is put after creation because the put-mapping request targets the index by
        // name.
        createDocumentMapping(client, GoldObject);

    }

    //Metodo para sobrecarga de init
    public void init() {

        // This is the same reset as init(Object) but without a mapping; createGoldDocumentMapping
        // can add one afterwards.
        client = ElasticClient.getInstance();
        try {
            ElasticQueries.deleteIndex(client, GoldStandardIndex);
        } catch (Exception e) {

        }
        ElasticQueries.createIndex(client, GoldStandardIndex);

    }

    //Metodo para crar el mapping de la clase
    public void createGoldDocumentMapping(Object GoldObject) {

        // Fetches the client when init was never called; a client handed in is kept.
        if (client == null) {
            client = ElasticClient.getInstance();
        }
        createDocumentMapping(client, GoldObject);

    }
    
     

    /**
     * Builds one JSON document from the object's annotated public fields and sends it at once;
     * fields with neither annotation are skipped.
     */
    public void persist(Object Gold) {

        Class c = Gold.getClass();
        client = ElasticClient.getInstance();
        // The class must carry GoldObject, because its DocumentName is the document type passed to
        // addDocument below.
        GoldObject goldO = (GoldObject) c.getAnnotation(GoldObject.class);

        try {
            XContentBuilder contentBuilder = XContentFactory.jsonBuilder()
                    .startObject()
                    .prettyPrint();
            if (c.isAnnotationPresent(GoldObject.class)) {
                // getFields returns only public fields, inherited ones included, so private fields
                // are never stored.
                for (Field f : c.getFields()) {
                    // A null value is left out of the document; selectAll gives it back as null.
                    if (f.get(Gold) == null) {
                        continue;
                    }
                    if (f.isAnnotationPresent(GoldField.class)) {
                        GoldField fa = f.getAnnotation(GoldField.class);
                        // Both branches write the value's toString, so conditional and
                        // unconditional fields are stored the same way.
                        if (fa.isConditional()) {
                            contentBuilder.field(f.getName(), f.get(Gold).toString());
                        } else {
                            contentBuilder.field(f.getName(), f.get(Gold).toString());
                        }

                    }
                    if (f.isAnnotationPresent(GoldIdentifier.class)) {
       
                        // Identifier values are stored as strings too; for example, an Integer 7
                        // goes in as "7".
                        contentBuilder.field(f.getName(), f.get(Gold).toString());

                    }

                }

            }

            contentBuilder.close();
            ElasticQueries.addDocument(client, GoldStandardIndex, goldO.DocumentName(), contentBuilder);

        } catch (IOException ex) {
            // Each failure is logged and swallowed, so the caller cannot tell whether the document
            // was stored.
            Logger.getLogger(GoldStandardManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(GoldStandardManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(GoldStandardManager.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    //Metodo para recuperar toda la colecccion de documentos.
    public Object[] selectAll(String ClassName) {

        // Returns every document of the class's type as a new instance, or null if the class
        // cannot be loaded. An entry is null where its mapping failed. Fetches the client when init
        // was never called; a client handed in is kept.
        if (client == null) {
            client = ElasticClient.getInstance();
        }
        try {
            // ClassName must be a fully qualified name that Class.forName can load, and the class
            // must carry GoldObject to supply the type name.
            Class<?> c = Class.forName(ClassName);
            GoldObject goldO = c.getAnnotation(GoldObject.class);
            String query = "{"
                    + "  \"query\": { \"match_all\": {} }"
                    + "}";

            SearchRequestBuilder sRequestBuilder = client.prepareSearch(query);
            // The search is restricted to this index and, on the next line, to the class's type,
            // so documents of other types are not returned.
            sRequestBuilder.setIndices(GoldStandardIndex);
            sRequestBuilder.setTypes(goldO.DocumentName());
            // A single request returns at most 1000000 hits.
            sRequestBuilder.setSize(1000000);

            SearchResponse response = sRequestBuilder.execute().actionGet();

            List<Object> listaGold = new ArrayList<Object>();
            for (SearchHit se : response.getHits().getHits()) {

                // Each hit's source is a map from field name to value, and it is turned into a new
                // instance of the named class.
                listaGold.add(mapping(se.getSource(), ClassName));

            }

            return listaGold.toArray(new Object[listaGold.size()]);

        } catch (ClassNotFoundException ex) {
            Logger.getLogger(GoldStandardManager.class.getName()).log(Level.SEVERE, null, ex);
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
                // source {"id":"42"}, the instance's public field id is set to "42".
                String val = entry.getValue().toString();

                // Each key must name a public field that can hold a String; otherwise the
                // exception is logged and null is returned in place of the partly filled instance.
                Field f = c.getField(fieldName);
                f.set(go, val);

            }

            return go;

        } catch (NoSuchFieldException ex) {
            Logger.getLogger(GoldStandardManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(GoldStandardManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(GoldStandardManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(GoldStandardManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(GoldStandardManager.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;

    }

    //Metodo para crear el mapping ejecutado en el init
    public void createDocumentMapping(Client client, Object gold) {

        // The mapping is built from the object's class alone; the object's field values are not
        // read.
        Class c = gold.getClass();
        GoldObject goldO = (GoldObject) c.getAnnotation(GoldObject.class);

        try {
            // A field named name with ElasticType string and IndexType not_analyzed yields the
            // entry "name":{"type":"string","index":"not_analyzed"} inside properties.
            XContentBuilder mapping = XContentFactory.jsonBuilder()
                    .startObject()
                    .startObject(goldO.DocumentName())
                    .startObject("properties");
            for (Field f : c.getFields()) {

                if (f.isAnnotationPresent(GoldIdentifier.class)) {
                    GoldIdentifier id = f.getAnnotation(GoldIdentifier.class);

                    mapping = mapping
                            .startObject(f.getName())
                            .field("type", id.ElasticType())
                            .field("index", id.IndexType())
                            .endObject();
                }
                if (f.isAnnotationPresent(GoldField.class)) {
                    GoldField field = f.getAnnotation(GoldField.class);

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
            // This blocks until the put-mapping response arrives, and GoldStandardIndex must
            // already exist.
            client.admin().indices()
                    .preparePutMapping(GoldStandardIndex)
                    .setType(goldO.DocumentName())
                    .setSource(mapping)
                    .execute().actionGet();

        } catch (IOException e) {
            // An IOException from building the JSON is printed and not rethrown, so init still
            // returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing, because persist already sends each document and waits for it.
     */
    public void commit() {

    }

    /**
     * Does nothing; the shared client is left open.
     */
    public void close() {

    }

}
