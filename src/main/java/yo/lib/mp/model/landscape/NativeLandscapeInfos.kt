/*
 * Registers a fixed set of built-in landscapes with LandscapeInfoCollection. Each landscape is
 * described by an inline text block in DESCRIPTIONS. load walks that array in order and turns each
 * block into an info object through createInfo. It then overrides the trial settings for a few ids
 * and puts each result into the collection. Nothing is registered until load is called. The two
 * const values need no setup and can be read without touching the rest of the object.
 */
package yo.lib.mp.model.landscape

/**
 * As a singleton, the description array is built once, when the object is initialized, and every
 * call to load reads that same array. The const members are inlined where they are read, so using
 * them does not build the array.
 */
object NativeLandscapeInfos {
    /**
     * Because this is a const set to true, the village2 branch in load never changes that entry.
     * Setting it to false gives that entry a trial counter of 7, like station and ocean, but
     * leaves its rewardedTrial as createInfo produced it.
     */
    const val IS_VILLAGE_ALPHA = true
    /**
     * A relative path with no leading or trailing slash. Because it is a const, its value is
     * copied into the code of any caller at compile time, so callers must be rebuilt to see a
     * change.
     */
    const val ASSETS_SHARE_PATH = "landscape/share"

    /**
     * Each block looks like JSON but is not strict JSON. Most keys are unquoted, a few such as
     * overlayCopyrightBar, propertiesUi and water are quoted, and sizes such as width, height and
     * horizonLevel are given as quoted strings. The water block of the ocean entry uses bare
     * numbers instead. Each \n inside an about value is a Kotlin escape, so the text holds a real
     * line break inside a quoted value. In every entry that has an undisclosedSize, its height is
     * "0". New entries should follow the shape of the existing ones, since the whole string goes
     * to NativeLandscapeDescription as is.
     */
    private val DESCRIPTIONS = arrayOf(
        NativeLandscapeDescription(
            "{\n" +
                    "    name:\"Village\", \n" +
                    "    type:\"plugin\", \n" +
                    "    id:\"com.yowindow.village\",\n" +
                    "    width:\"960\", \n" +
                    "    height:\"960\", \n" +
                    "    horizonLevel:\"545\",\n" +
                    "    \"overlayCopyrightBar\": \"true\",\n" +
                    "\tportrait:{\n" +
                    "\t\tpivot:{\n" +
                    "\t\t\tx:\"420\",\n" +
                    "\t\t\ty:\"720\"\n" +
                    "\t\t},\n" +
                    "\t\tundisclosedSize: {\n" +
                    "\t\t\twidth:\"540\",\n" +
                    "\t\t\theight:\"0\"\n" +
                    "\t\t}\n" +
                    "\t},\n" +
                    "    landscape: {\n" +
                    "        pivot:{\n" +
                    "\t\t\tx:\"480\",\n" +
                    "\t\t\ty:\"720\"\n" +
                    "\t\t},\n" +
                    "        undisclosedSize: {\n" +
                    "            width:\"960\",\n" +
                    "            height:\"0\"\n" +
                    "        }\n" +
                    "    },\n" +
                    "about:\"(C) Sample Studio\nArt: John Carter\nProgramming: Mark Stone\"\n" +
                    "}"

        ),
        NativeLandscapeDescription(
            "{\n" +
                    "    name:\"Experiment\", \n" +
                    "    type:\"plugin\", \n" +
                    "    id:\"com.yowindow.village2\",\n" +
                    "    width:\"960\", \n" +
                    "    height:\"960\", \n" +
                    "    horizonLevel:\"610\",\n" +
                    "    yMinPan:\"180\",\n" +
                    "    \"overlayCopyrightBar\": \"true\",\n" +
                    "\tportrait:{\n" +
                    "\t\tpivot:{\n" +
                    "\t\t\tx:\"460\",\n" +
                    "\t\t\ty:\"760\"\n" +
                    "\t\t},\n" +
                    "\t\tundisclosedSize: {\n" +
                    "\t\t\twidth:\"350\",\n" +
                    "\t\t\theight:\"0\"\n" +
                    "\t\t}\n" +
                    "\t},\n" +
                    "    landscape:{\n" +
                    "\t\tpivot: {\n" +
                    "\t\t\tx: \"480\",\n" +
                    "\t\t\ty:\"760\"\n" +
                    "        },\n" +
                    "        undisclosedSize: {\n" +
                    "            width:\"720\",\n" +
                    "            height:\"0\"\n" +
                    "        }\n" +
                    "    },\n" +
                    "        \"propertiesUi\": [\n" +
                    "            {\n" +
                    "                \"type\": \"checkBox\",\n" +
                    "                \"id\": \"navGraph\",\n" +
                    "                \"label\": \"Navigation graph\",\n" +
                    "                \"default\": \"false\",\n" +
                    "                \"development\": \"true\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"type\": \"checkBox\",\n" +
                    "                \"id\": \"showMoodIndicator\",\n" +
                    "                \"label\": \"Mood indicator\",\n" +
                    "                \"default\": \"false\",\n" +
                    "                \"development\": \"true\"\n" +
                    "            }\n" +
                    "        ]\n" +
                    "        ,\n" +
                    "        \"actions\": [\n" +
                    "            \"#a\",\n" +
                    "            \"#b\",\n" +
                    "            \"#kite\",\n" +
                    "            \"milk\",\n" +
                    "            \"pig_chase\",\n" +
                    "            \"snowman\",\n" +
                    "            \"skating\",\n" +
                    "            \"ski\",\n" +
                    "            \"cup\",\n" +
                    "            \"book\",\n" +
                    "            \"sleigh\",\n" +
                    "            \"tractor\",\n" +
                    "            \"balalayka\",\n" +
                    "            \"guitar\",\n" +
                    "            \"artist\",\n" +
                    "            \"bench\",\n" +
                    "            \"dog\",\n" +
                    "            \"dog_play\",\n" +
                    "            \"cow\",\n" +
                    "            \"horse\",\n" +
                    "            \"cat\",\n" +
                    "            \"tamburin\",\n" +
                    "            \"cart\",\n" +
                    "            \"fish\",\n" +
                    "            \"bucket\",\n" +
                    "            \"workout\",\n" +
                    "            \"yoga\",\n" +
                    "            \"tree\",\n" +
                    "            \"mushroom\",\n" +
                    "            \"house\",\n" +
                    "            \"thinking\",\n" +
                    "            \"sunbathe\",\n" +
                    "            \"swim\",\n" +
                    "            \"duck\",\n" +
                    "            \"spade\",\n" +
                    "            \"scythe\",\n" +
                    "            \"axe\"\n" +
                    "        ],\n" +
                    "\n" +
                    "about:\"(C) Sample Studio\nArt: John Carter, Anna Brook\nProgramming: Mark Stone\"\n" +
                    "}"
        ),
        NativeLandscapeDescription(
            "{\n" +
                    "    name: \"Town\", \n" +
                    "    type: \"plugin\", \n" +
                    "    id: \"com.yowindow.town\",\n" +
                    "    width: \"1786\", \n" +
                    "    height: \"1200\", \n" +
                    "    horizonLevel: \"388\",\n" +
                    "    hudConflictLevel : \"731\",\n" +
                    "    \"overlayCopyrightBar\": \"true\",\n" +
                    "    about: \"(C) Sample Studio\nArt: Mary Field, John Carter, Peter Lane, Anna Brook\nProgramming: Mark Stone\",\n" +
                    "\tportrait:{\n" +
                    "\t\tpivot:{\n" +
                    "\t\t\tx:\"893\",\n" +
                    "\t\t\ty:\"748\"\n" +
                    "\t\t},\n" +
                    "\t\tundisclosedSize: {\n" +
                    "\t\t\twidth:\"800\",\n" +
                    "\t\t\theight:\"0\"\n" +
                    "\t\t}\n" +
                    "\t}\n" +
                    "}"
        ),

        NativeLandscapeDescription(
            "{\n" +
                    "    name: \"Americana\", \n" +
                    "    type: \"plugin\", \n" +
                    "    id: \"com.yowindow.americana\",\n" +
                    "    width: \"1800\", \n" +
                    "    height: \"1200\", \n" +
                    "    horizonLevel: \"315\",\n" +
                    "    hudConflictLevel : \"740\",\n" +
                    "    \"overlayCopyrightBar\": \"true\",\n" +
                    "    about: \"(C) Sample Studio\nArt: Lucy Hill, Paul R. Wood\nProgramming: Mark Stone\",\n" +
                    "\tportrait:{\n" +
                    "\t\tpivot:{\n" +
                    "\t\t\tx:\"900\",\n" +
                    "\t\t\ty:\"700\"\n" +
                    "\t\t},\n" +
                    "\t\tundisclosedSize: {\n" +
                    "\t\t\twidth:\"800\",\n" +
                    "\t\t\theight:\"0\"\n" +
                    "\t\t}\n" +
                    "\t}\n" +
                    "}"
        ),
        NativeLandscapeDescription(
            "{\n" +
                    "    name: \"Station\", \n" +
                    "    type: \"plugin\", \n" +
                    "    id: \"com.yowindow.station\",\n" +
                    "    width: \"1800\", \n" +
                    "    height: \"1200\", \n" +
                    "    horizonLevel: \"360\",\n" +
                    "    hudConflictLevel : \"740\",\n" +
                    "    \"overlayCopyrightBar\": \"true\",\n" +
                    "    about: \"(C) Sample Studio\nArt: Lucy Hill, Paul R. Wood\nProgramming: Mark Stone\",\n" +
                    "\tportrait:{\n" +
                    "\t\tpivot:{\n" +
                    "\t\t\tx:\"900\",\n" +
                    "\t\t\ty:\"700\"\n" +
                    "\t\t},\n" +
                    "\t\tundisclosedSize: {\n" +
                    "\t\t\twidth:\"800\",\n" +
                    "\t\t\theight:\"0\"\n" +
                    "\t\t}\n" +
                    "\t}\n" +
                    "}"
        ),
        NativeLandscapeDescription(
            "{name: \"Valley\", type: \"plugin\", id: \"com.yowindow.valley\",\n" +
                    "   width: \"1280\", height: \"960\", horizonLevel: \"750\",\n" +
                    "   about: \"(C) Sample Studio\nArt: John Carter, Tom Reed\nProgramming: Mark Stone\",\n" +
                    "\tportrait:{\n" +
                    "\t\tpivot:{\n" +
                    "\t\t\tx:\"570\",\n" +
                    "\t\t\ty:\"960\"\n" +
                    "\t\t},\n" +
                    "\t\tundisclosedSize: {\n" +
                    "\t\t\twidth:\"640\",\n" +
                    "\t\t\theight:\"0\"\n" +
                    "\t\t}\n" +
                    "\t}\n" +
                    "}",

            ),
        NativeLandscapeDescription(
            "{name: \"Seaside\", type: \"plugin\", id: \"com.yowindow.seaside\",\n" +
                    "    width: \"1280\", \n" +
                    "    height: \"960\", \n" +
                    "    horizonLevel: \"275\",\n" +
                    "    \"overlayCopyrightBar\": \"true\",\n" +
                    "    about: \"(C) Sample Studio\nArt: Tom Reed, John Carter\nProgramming: Mark Stone\",\n" +
                    "\tportrait:{\n" +
                    "\t\tpivot:{\n" +
                    "\t\t\tx:\"640\",\n" +
                    "\t\t\ty:\"520\"\n" +
                    "\t\t},\n" +
                    "\t\tundisclosedSize: {\n" +
                    "\t\t\twidth:\"640\",\n" +
                    "\t\t\theight:\"0\"\n" +
                    "\t\t}\n" +
                    "\t}\n" +
                    "}"
        ),
        NativeLandscapeDescription(
            "{\n" +
                    "        name: \"Airport\", \n" +
                    "        type: \"plugin\", \n" +
                    "        id: \"com.yowindow.airport\",\n" +
                    "        width: \"1600\", \n" +
                    "        height: \"960\", \n" +
                    "        horizonLevel: \"566\",\n" +
                    "        \"overlayCopyrightBar\": \"true\",\n" +
                    "        about: \"(C) Sample Studio\nArt: Mary Field, John Carter\nProgramming: Mark Stone\",\n" +
                    "\tportrait:{\n" +
                    "\t\tpivot:{\n" +
                    "\t\t\tx:\"800\",\n" +
                    "\t\t\ty:\"520\"\n" +
                    "\t\t},\n" +
                    "\t\tundisclosedSize: {\n" +
                    "\t\t\twidth:\"640\",\n" +
                    "\t\t\theight:\"0\"\n" +
                    "\t\t}\n" +
                    "\t}\n" +
                    "}",
        ),
        NativeLandscapeDescription(
            "{name: \"Pagoda\", type: \"plugin\", id: \"com.yowindow.oriental\",\n" +
                    "   width: \"1280\", height: \"960\", horizonLevel: \"795\",\n" +
                    "   about: \"(C) Sample Studio\nArt: Mary Field, John Carter\nProgramming: Mark Stone\",\n" +
                    "\tportrait:{\n" +
                    "\t\tpivot:{\n" +
                    "\t\t\tx:\"680\",\n" +
                    "\t\t\ty:\"960\"\n" +
                    "\t\t},\n" +
                    "\t\tundisclosedSize: {\n" +
                    "\t\t\twidth:\"800\",\n" +
                    "\t\t\theight:\"0\"\n" +
                    "\t\t}\n" +
                    "\t}\n" +
                    "}",
        ),
        NativeLandscapeDescription(
            "\n" +
                    "{\n" +
                    "    name:\"Ocean\", \n" +
                    "    type:\"plugin\", \n" +
                    "    id:\"com.yowindow.ocean\",\n" +
                    "    width:\"960\", \n" +
                    "    height:\"200\", \n" +
                    "    horizonLevel:\"0\",\n" +
                    "    yMaxPan:\"150\",\n" +
                    "    \"overlayCopyrightBar\": \"true\",\n" +
                    "    about:\"(C) Sample Studio\",\n" +
                    "\tportrait:{\n" +
                    "\t\tpivot:{\n" +
                    "\t\t\tx:\"480\",\n" +
                    "\t\t\ty:\"178\"\n" +
                    "\t\t},\n" +
                    "\t\tundisclosedSize: {\n" +
                    "\t\t\twidth:\"400\",\n" +
                    "\t\t\theight:\"0\"\n" +
                    "\t\t}\n" +
                    "\t},\n" +
                    "\tlandscape:{\n" +
                    "\t\tpivot:{\n" +
                    "\t\t\tx:\"480\",\n" +
                    "\t\t\ty:\"178\"\n" +
                    "\t\t},\n" +
                    "\t\tundisclosedSize: {\n" +
                    "\t\t\twidth:\"960\",\n" +
                    "\t\t\theight:\"0\"\n" +
                    "\t\t}\n" +
                    "\t},\n" +
                    "    \"water\": {\n" +
                    "        \"type\": \"ocean\",\n" +
                    "        \"horizonLevel\": 0,\n" +
                    "        \"cameraAltitudeMeters\": 10,\n" +
                    "        \"cameraFieldOfViewDegrees\": 70,\n" +
                    "        \"reflectionShift\": 0.0,\n" +
                    "        \"oceanFlowDirectionDegrees\" : 0,\n" +
                    "        \"color\":\"#0d6ea6\"\n" +
                    "    },\n" +
                    "    \"propertiesUi\": [\n" +
                    "        {\n" +
                    "            \"type\": \"checkBox\",\n" +
                    "            \"id\": \"fishAndShips\",\n" +
                    "            \"label\": \"Fish and ships\",\n" +
                    "            \"default\": \"true\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"type\": \"checkBox\",\n" +
                    "            \"id\": \"sand\",\n" +
                    "            \"label\": \"Sand\",\n" +
                    "            \"default\": \"true\"\n" +
                    "        }\n" +
                    "        ,\n" +
                    "        {\n" +
                    "            \"type\": \"checkBox\",\n" +
                    "            \"id\": \"ice\",\n" +
                    "            \"label\": \"Ice\",\n" +
                    "            \"default\": \"false\"\n" +
                    "        }\n" +
                    "    ],\n" +
                    "    \"surpriseMenuUi\": [\n" +
                    "        {\n" +
                    "            \"id\": \"titanic\",\n" +
                    "            \"label\": \"Titanic\",\n" +
                    "            \"emoji\": \"\uD83D\uDEF3\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"id\": \"yellowSubmarine\",\n" +
                    "            \"label\": \"Yellow submarine\",\n" +
                    "            \"emoji\": \"\uD83C\uDF3C\"\n" +
                    "        }\n" +
                    "    ]\n" +
                    "    \n" +
                    "}",
        ),

        NativeLandscapeDescription(
            "{name: \"Sky\", type: \"plugin\", id: \"com.yowindow.sky\",\n" +
                    "        width: \"1280\", height: \"1280\",\n" +
                    "       \"overlayCopyrightBar\": \"true\",\n" +
                    "   about: \"(C) Sample Studio\nArt: John Carter\nProgramming: Mark Stone\"\n" +
                    "}"
        ),

    )

    /**
     * Takes no input and returns nothing; its only effect is one put per entry. The overrides
     * below are applied to each info object before it is handed to the collection, so every object
     * that reaches put already carries its final trial settings.
     */
    fun load() {
        // Entries are handled in array order, so the collection receives eleven puts per call,
        // with the Village entry first and the Sky entry last. Calling load again builds fresh
        // info objects from the same text and puts them again. How an id that is already present
        // is treated is decided by put, not here.
        for (description in DESCRIPTIONS) {
            // The id checks below compare against the id value in each text block, so they match
            // only if the whole string, including its dotted prefix, is equal. Keys that an entry
            // leaves out are left to createInfo. Only the Village, Experiment and Ocean blocks
            // have a landscape section, and only Town, Americana and Station set hudConflictLevel.
            // Valley and Pagoda omit overlayCopyrightBar, and Sky has neither horizonLevel nor
            // portrait. As an example of the numbers, Town's portrait pivot x is 893, exactly half
            // its width of 1786, while Village's portrait pivot x of 420 sits left of its 960
            // centre.
            val info = description.createInfo()
            // The station and ocean branches are identical. Neither text block has a rewardedTrial
            // or trial counter key, so these assignments are the only source in this file for
            // those values. They also replace whatever createInfo set by default.
            if ("com.yowindow.station" == info.id) {
                // A fixed count of 7 that does not depend on anything in the description text.
                // Every landscape given a counter here gets the same 7.
                info.trialDaysCounter = 7
                // Set after the counter, and before put, for this id only. Entries that no branch
                // matches keep the rewardedTrial value that createInfo gave them.
                info.rewardedTrial = false
            }
            // A separate if rather than else-if, so each entry is tested against every id. Since
            // the ids differ, at most one branch changes any entry. The ocean entry is also
            // unusual in its text: height 200, horizonLevel 0 and yMaxPan 150, plus water,
            // propertiesUi and surpriseMenuUi sections that no other block has.
            if ("com.yowindow.ocean" == info.id) {
                // Same counter value as the station branch, so both landscapes get an identical
                // trial length.
                info.trialDaysCounter = 7
                // Cleared exactly as for station, so both landscapes reach the collection with the
                // same pair of trial values.
                info.rewardedTrial = false
            }
            // This id belongs to the block named Experiment, not to the block named Village, whose
            // id ends in village. Here the operands are written in the other order, but String
            // equality gives the same result either way.
            if (info.id == "com.yowindow.village2") {
                // Only the counter is touched here; rewardedTrial is left as createInfo set it,
                // unlike the station and ocean branches. With IS_VILLAGE_ALPHA true, the negation
                // is false, so the counter stays at the value from createInfo.
                if (!IS_VILLAGE_ALPHA) info.trialDaysCounter = 7
            }
            // Every entry is put, whether or not a branch above changed it. Any change to an info
            // object meant to show up in the collection has to come before this call, within the
            // same loop pass.
            LandscapeInfoCollection.put(info)
        }
    }
}
