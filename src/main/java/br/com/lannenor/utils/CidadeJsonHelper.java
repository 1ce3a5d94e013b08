/*
 * Turns a JSON array of city objects into Cidade beans, reading id_cidade as an int and cidade as
 * the name. Each element must be an object with both keys present; an empty array gives an empty
 * list.
 */
package br.com.lannenor.utils;

import br.com.lannenor.bean.Cidade;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CidadeJsonHelper {

    public static List<Cidade> convertCidades(JsonArray cidadesArray) {
        List<Cidade> cidadeList = new ArrayList<>();

        for (JsonElement el : cidadesArray) {
            JsonObject cidadeJsonObject = el.getAsJsonObject();

            Cidade cidade = new Cidade();
            cidade.setIdCidade(cidadeJsonObject.get("id_cidade").getAsInt());
            cidade.setNome(cidadeJsonObject.get("cidade").getAsString());

            cidadeList.add(cidade);
        }
        return cidadeList;
    }

}
